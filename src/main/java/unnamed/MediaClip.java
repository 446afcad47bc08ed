/*
 * Controls one playable media clip: playback, pausing, seeking, volume and state.
 */
package unnamed;

public interface MediaClip {
	void close();

	void pause();

	void resume();

	int getState();

	void start();

	void stop();

	long seekTo(long milliseconds);

	void setVolume(int percent);
}
