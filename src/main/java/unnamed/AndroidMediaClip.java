/*
 * Wraps one MediaPlayer whose state lives in a MediaController. Every operation first asks the
 * matching PlayerAction whether the call is allowed, then makes the MediaPlayer call, then records
 * that action's nextState through notifyState. Both constructors create the player and its
 * listener, set the data source and prepare at once, so a new clip is ready to start. An
 * IOException at either step records MediaState.Error instead. close releases the player and
 * removes a temporary file.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

/**
 * A J2ME-style player over android.media.MediaPlayer. Each MediaPlayer call is made only when
 * PlayerAction allows it in the current state; a refused call is skipped and the state kept.
 */
public class AndroidMediaClip implements MediaClip {
    MediaPlayer mediaPlayer;
    EventSink eventSink = new EventSink();
    MediaController playerControl;
    /** The file played; null for a raw resource. */
    final String path;
    /**
     * When true, close deletes the file at path; only the file constructor can set it.
     */
    private final boolean temporary;

    /**
     * Plays a file; a temporary file is deleted on close.
     */
    public AndroidMediaClip(String path, String ext, int index, boolean temporary) {
        this.path = path;
        this.temporary = temporary;
        createPlayer();
        try {
            if (PlayerAction.setDataSource.checkAllowed(playerControl)) {
                mediaPlayer.setDataSource(path);
                notifyState(this, PlayerAction.setDataSource.nextState);
            }
        } catch (IOException e) {
            notifyError(this, MediaState.Error);
        }
        // Runs even after a failed setDataSource; PlayerAction.prepare decides from the recorded
        // state whether prepare is attempted.
        prepare();
    }

    /**
     * Plays an Android raw resource.
     */
    public AndroidMediaClip(int rawResId, String ext, int index) {
        this.path = null;
        this.temporary = false;
        createPlayer();
        try {
            if (PlayerAction.setDataSource.checkAllowed(playerControl)) {
                AssetFileDescriptor fd = ActivityHolder.getActivity().getResources().openRawResourceFd(rawResId);
                mediaPlayer.setDataSource(fd);
                // The descriptor is closed as soon as the player has been given it, so none stays
                // open after construction.
                fd.close();
                notifyState(this, PlayerAction.setDataSource.nextState);
            }
        } catch (IOException e) {
            notifyError(this, MediaState.Error);
        }
        prepare();
    }

    private void createPlayer() {
        mediaPlayer = new MediaPlayer();
        playerControl = new MediaController(mediaPlayer);
        // One listener object receives the completion, error and seek-complete callbacks of this
        // clip.
        MediaPlayerListener listener = new MediaPlayerListener(this);
        mediaPlayer.setOnCompletionListener(listener);
        mediaPlayer.setOnErrorListener(listener);
        mediaPlayer.setOnSeekCompleteListener(listener);
    }

    private void prepare() {
        try {
            if (PlayerAction.prepare.checkAllowed(playerControl)) {
                mediaPlayer.prepare();
                notifyState(this, PlayerAction.prepare.nextState);
            }
        } catch (IOException e) {
            notifyError(this, MediaState.Error);
        }
    }

    static void notifyState(AndroidMediaClip clip, MediaState state) {
        // The next checkAllowed reads the state written here.
        clip.playerControl.currentState = state;
    }

    static void notifyError(AndroidMediaClip clip, MediaState state) {
        clip.playerControl.currentState = state;
    }

    void releasePlayer() {
        if (PlayerAction.release.checkAllowed(playerControl)) {
            mediaPlayer.release();
            notifyState(this, PlayerAction.release.nextState);
        }
    }

    String errorMessage(int what) {
        return "MediaPlayer error " + what;
    }

    public void close() {
        releasePlayer();
        if (temporary) {
            // Runs after the release; path is never null here, because the raw-resource
            // constructor always sets temporary to false.
            new File(path).delete();
        }
    }

    public void pause() {
        if (PlayerAction.pause.checkAllowed(playerControl)) {
            mediaPlayer.pause();
            notifyState(this, PlayerAction.pause.nextState);
        }
    }

    public void resume() {
        // Resuming is a plain start, so it passes the same allowed-state check.
        start();
    }

    /**
     * The J2ME Player state: 0 CLOSED, 200 REALIZED, 300 PREFETCHED, 400 STARTED.
     */
    public int getState() {
        return playerControl.currentState.getPlayerState();
    }

    public void start() {
        if (PlayerAction.start.checkAllowed(playerControl)) {
            mediaPlayer.start();
            notifyState(this, PlayerAction.start.nextState);
        }
    }

    /**
     * Stops and prepares again, so that start works afterwards as it does on a J2ME player.
     */
    public void stop() {
        if (PlayerAction.stop.checkAllowed(playerControl)) {
            mediaPlayer.stop();
            notifyState(this, PlayerAction.stop.nextState);
            // Only reached when stop was allowed, so a refused stop leaves the state as it was and
            // does not prepare.
            prepare();
        }
    }

    /**
     * Returns the position after the seek, or 0 when the seek is refused.
     */
    public long seekTo(long milliseconds) {
        long position = 0;
        if (PlayerAction.seekTo.checkAllowed(playerControl)) {
            // MediaPlayer takes an int position, so the long is narrowed.
            mediaPlayer.seekTo((int) milliseconds);
            // The position is read straight after the seek request, and only if reading is
            // allowed; otherwise 0 is returned even though the seek was made.
            if (PlayerAction.getCurrentPosition.checkAllowed(playerControl)) {
                position = mediaPlayer.getCurrentPosition();
            }
        }
        return position;
    }

    public void setVolume(int percent) {
        if (PlayerAction.setVolume.checkAllowed(playerControl)) {
            // Maps a percentage to the 0 to 1 gain, e.g. 50 gives 0.5 on both the left and the
            // right channel.
            float volume = percent / 100f;
            mediaPlayer.setVolume(volume, volume);
        }
    }
}
