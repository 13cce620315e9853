package com.melvevio.games;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/**
 * Frames cut from a sheet in rows, numbered left to right and top to bottom, played as a sequence
 * of frame ids. Listeners hear every step of the sequence, repeated ids included, and the end of
 * a sequence that does not loop.
 */
public class Clip {

	public interface ClipListener {
		void onFrame(int frameId);

		void onComplete();
	}

	private Array<TextureRegion> frames = new Array<TextureRegion>();
	private Array<ClipListener> listeners = new Array<ClipListener>();
	private int[] sequence = {0};
	private int index;
	private boolean loop;
	private boolean playing;
	private float frameTime = 1f / 24;
	private float timer;

	public Clip(TextureRegion sheet, int frameWidth, int frameHeight) {
		for (TextureRegion[] row : sheet.split(frameWidth, frameHeight)) {
			frames.addAll(row);
		}
	}

	public void setFPS(int fps) {
		frameTime = 1f / fps;
	}

	public void addListener(ClipListener listener) {
		listeners.add(listener);
	}

	public void playFrames(int[] ids, boolean loop) {
		sequence = ids;
		this.loop = loop;
		index = 0;
		timer = 0;
		playing = true;
		reportFrame();
	}

	public void playFrames(int from, int to, boolean loop) {
		int[] ids = new int[to - from + 1];
		for (int i = 0; i < ids.length; i++) ids[i] = from + i;
		playFrames(ids, loop);
	}

	public void playAllFrames(boolean loop) {
		playFrames(0, frames.size - 1, loop);
	}

	/**
	 * Shows one frame and stops; it reports the frame but no completion.
	 */
	public void singleFrame(int id) {
		sequence = new int[]{id};
		index = 0;
		playing = false;
		reportFrame();
	}

	public int getCurFrameId() {
		return sequence[index];
	}

	public TextureRegion getFrame() {
		return frames.get(getCurFrameId());
	}

	/**
	 * Advances one step per frame time; a listener that starts another sequence resets the timer,
	 * which ends the loop.
	 */
	public void update(float delta) {
		if (!playing) return;
		timer += delta;
		while (playing && timer >= frameTime) {
			timer -= frameTime;
			if (index + 1 < sequence.length) {
				index++;
			} else if (loop) {
				index = 0;
			} else {
				playing = false;
				for (ClipListener listener : listeners) listener.onComplete();
				return;
			}
			reportFrame();
		}
	}

	private void reportFrame() {
		int id = getCurFrameId();
		for (ClipListener listener : listeners) listener.onFrame(id);
	}
}
