/*
 * Enumerates media playback states, pairing each with a javax.microedition.media.Player state code
 * and a list of other states filled in by a static block. The codes follow Player: 200 is
 * REALIZED, 300 PREFETCHED, 400 STARTED and 0 CLOSED.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

// Media playback states, each with the states listed against it
public enum MediaState {
    /**
     * Each constant carries the J2ME Player state code that getState reports.
     */
    Idle(200), Initialized(200), Preparing(200), Prepared(300), Started(400), Stopped(300),
    Paused(300), PlaybackCompleted(300), End(0), Error(200);

    private final int playerState;
    List nextStates;

    static {
        Idle.nextStates = Arrays.asList(copyValues());
        Initialized.nextStates = Arrays.asList(Idle);
        Preparing.nextStates = Arrays.asList(Initialized, Stopped);
        Prepared.nextStates = Arrays.asList(Initialized, Preparing, Stopped);
        Started.nextStates = Arrays.asList(Prepared, Paused, PlaybackCompleted);
        Stopped.nextStates = Arrays.asList(Prepared, Started, Paused, PlaybackCompleted);
        Paused.nextStates = Arrays.asList(Started);
        PlaybackCompleted.nextStates = Arrays.asList(Started);
        End.nextStates = Arrays.asList(copyValues());
        Error.nextStates = Arrays.asList(copyValues());
    }
    
    /**
     * values() already returns a new array, and the clone makes a further copy; Arrays.asList
     * wraps it as a fixed-size list.
     */
    public static MediaState[] copyValues() {
        return MediaState.values().clone();
    }

    MediaState(int playerState) {
        this.playerState = playerState;
    }
    
    public int getPlayerState() {
        return this.playerState;
    }
}
