/*
 * Keeps one clip per sound id and, for each channel, the id it last started or -1. play stops the
 * channel before starting, isPlaying asks the clip whether it is in the Started state, and stop
 * sets channels back to -1. Both arrays have the same size, so channel numbers and sound numbers
 * share the range 0 to count - 1.
 */
package unnamed;

/**
 * The sound bank: defined sounds are played on channels, one sound a channel at a time.
 */
public class Keypad {
	private final MediaClip[] sounds;
	private final int[] playing;
	private boolean enabled = true;

	public Keypad(GameScreen owner, int count) {
		sounds = new MediaClip[count];
		playing = new int[count];
		for (int i = 0; i < count; i++) {
			playing[i] = -1;
		}
	}

	public boolean isDefined(int sound) {
		return sounds[sound] != null;
	}

	/**
	 * Makes sound from resource resId.
	 */
	public void define(int sound, int resId, int volume, int loops) {
		// Replaces any clip already defined for this id.
		sounds[sound] = ResourceFactory.openResource(ResourceManager.openStream(resId), "audio/x-wav");
	}

	/**
	 * Plays sound on channel, after stopping what the channel played. Nothing plays while disabled.
	 */
	public void play(int channel, int sound) {
		if (enabled && isDefined(sound)) {
			stop(channel);
			sounds[sound].start();
			playing[channel] = sound;
		}
	}

	/**
	 * True while the channel's sound plays.
	 */
	public boolean isPlaying(int channel) {
		return playing[channel] != -1 && sounds[playing[channel]].getState() == MediaState.Started.getPlayerState();
	}

	/**
	 * Stops the channel's sound; channel -1 stops all.
	 */
	public void stop(int channel) {
		for (int i = 0; i < playing.length; i++) {
			if ((channel == -1 || channel == i) && playing[i] != -1) {
				// When the clip is an AndroidMediaClip, stop also prepares it again, so the same
				// sound can be started later.
				sounds[playing[i]].stop();
				playing[i] = -1;
			}
		}
	}

	public void setEnabled(boolean on) {
		// Disabling only blocks new plays; sounds already playing keep going.
		enabled = on;
	}
}
