package com.melvevio.games;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * Plays the sounds and music loaded in an AssetManager by file name. While muted no sound plays
 * and the music is paused; unmuting plays again the music last asked for.
 */
public class Media {

	private AssetManager manager;
	private String soundFolder;
	private String musicFolder;
	private boolean mute;
	private String musicName;

	public Media(AssetManager manager, String soundFolder, String musicFolder) {
		this.manager = manager;
		this.soundFolder = soundFolder;
		this.musicFolder = musicFolder;
	}

	public void playSound(String name) {
		if (!mute) manager.get(soundFolder + "/" + name, Sound.class).play();
	}

	public void playMusic(String name) {
		musicName = name;
		if (mute) return;
		Music music = getMusic(name);
		music.setLooping(true);
		if (!music.isPlaying()) music.play();
	}

	public void stopMusic(String name) {
		getMusic(name).stop();
		if (name.equals(musicName)) musicName = null;
	}

	public void setMute(boolean mute) {
		this.mute = mute;
		if (musicName == null) return;
		if (mute) getMusic(musicName).pause();
		else playMusic(musicName);
	}

	private Music getMusic(String name) {
		return manager.get(musicFolder + "/" + name, Music.class);
	}
}
