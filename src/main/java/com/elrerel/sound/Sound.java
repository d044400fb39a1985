package com.elrerel.sound;

/**
 * A sound loaded by SoundManager: its resource ID, the SoundPool sample ID and whether it is loaded.
 */
public class Sound {
	private int resourceID;
	/**
	 * This is 0 until setSoundID is called, and loaded stays false until setLoaded(true).
	 */
	private int soundID;
	private boolean loaded;

	public Sound(int resourceID) {
		this.resourceID = resourceID;
	}

	public int getSoundID() {
		return soundID;
	}

	public void setSoundID(int soundID) {
		this.soundID = soundID;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
}
