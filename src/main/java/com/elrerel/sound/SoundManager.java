package com.elrerel.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.util.SparseArray;

import com.elrerel.defaultClasses.BaseModel;

/**
 * A class for managing the loading and unloading of sounds.
 */
public class SoundManager {
	/** Holder for AudioManager instance. */
	private static AudioManager audioManager;
	/** Loaded sounds, keyed by their resource ID. */
	private static SparseArray<Sound> sounds;
	/** SoundPool for playing the sounds. */
	private static SoundPool soundPlayer;

	// Static initializer
	static {
		// A static initializer runs once per class load, so BaseModel.getContext() must already
		// return a context the first time this class is used.
		if (audioManager == null) { // To make sure that audioManager is only created once
			audioManager = (AudioManager) BaseModel.getContext().getSystemService(Context.AUDIO_SERVICE);
		}
		// Initialize the sound arrays.
		sounds = new SparseArray<Sound>();
		// Up to 20 sounds can play at once, all on the system stream.
		soundPlayer = new SoundPool(10 * 2, AudioManager.STREAM_SYSTEM, 0);
		// load() works asynchronously, so a sound only counts as playable once this callback has
		// marked it loaded.
		soundPlayer.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				Sound sound = getSoundViaSoundID(sampleId);
				if (sound != null) {
					sound.setLoaded(true);
				}
			}
		});
	}

	/**
	 * Method for loading sounds to the (pre-initialized) lists.
	 * 
	 */
	public static void loadSound(int resourceID, Context context) {
		Sound sound = new Sound(resourceID);
		// The pool returns its own sample ID, which is separate from the resource ID used as the
		// map key.
		sound.setSoundID(soundPlayer.load(context, resourceID, 1)); // The third param is the priority
		sounds.put(resourceID, sound);
	}

	/**
	 * Play the sound that was loaded for the given resource ID.
	 * 
	 * @param resourceID
	 *            Sound to play from list
	 */
	public static void playSound(int resourceID) {
		Sound sound = sounds.get(resourceID);
		if (sound != null) {
			if (sound.isLoaded()) {
				// A loop value of 0 plays the sound once, and a rate of 1f plays it at normal
				// speed.
				soundPlayer.play(sound.getSoundID(), audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM),
						audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM), 10, 0, 1f);
			} else {
				Log.w("FOTOVANKEULEN", "sound is not loaded");
			}
		}
	}

	/**
	 * Unloads all loaded sounds and clears the list.
	 */
	public static void reset() {
		// Each sample is unloaded from the pool before the map is cleared, which frees its slot.
		for (int i = 0; i < sounds.size(); i++) {
			soundPlayer.unload(sounds.get(sounds.keyAt(i)).getSoundID());
		}
		sounds.clear();
	}

	/**
	 * Via this method a Sound can be found by its SoundID, this returns the sound from the array
	 * 'sounds'.
	 * 
	 * @param soundID
	 *            the ID given by the SoundPool
	 */
	private static Sound getSoundViaSoundID(int soundID) {
		Sound sound = null;
		for (int i = 0; i < sounds.size(); i++) {
			sound = sounds.get(sounds.keyAt(i));
			if (sound.getSoundID() == soundID)
				break;
			// The variable is cleared on every miss, so the method returns null when no sound has
			// this pool ID.
			sound = null;
		}
		return sound;
	}

}
