package com.melvevio;

import com.badlogic.gdx.scenes.scene2d.Event;

/**
 * A scene2d event carrying one message code; MessageListener receives it.
 */
public class MessageEvent extends Event {

	public int message;

	public MessageEvent(int message) {
		this.message = message;
	}
}
