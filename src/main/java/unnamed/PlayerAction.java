/*
 * Lists media-player operations, each with the state it leads to (null where none is given) and
 * the states it may be called in. checkAllowed tests a controller's current state against that
 * list. For example, start is allowed from Prepared, Started, Paused or PlaybackCompleted and
 * leads to Started, but it is refused from Idle.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public enum PlayerAction {

    setVolume(null, Arrays.asList(MediaState.Idle, MediaState.Initialized,
            MediaState.Stopped, MediaState.Prepared, MediaState.Started,
            MediaState.Paused, MediaState.PlaybackCompleted)),
    start(MediaState.Started, Arrays.asList(MediaState.Prepared, MediaState.Started, MediaState.Paused, MediaState.PlaybackCompleted)),
    stop(MediaState.Stopped, Arrays.asList(MediaState.Prepared, MediaState.Started, MediaState.Stopped,
            MediaState.Paused, MediaState.PlaybackCompleted)),
    setLooping(null, Arrays.asList(MediaState.Idle, MediaState.Initialized, MediaState.Stopped,
            MediaState.Prepared, MediaState.Started, MediaState.Paused, MediaState.PlaybackCompleted)),
    setDataSource(MediaState.Initialized, Arrays.asList(MediaState.Idle)),
    setAudioStreamType(null, Arrays.asList(MediaState.Idle, MediaState.Initialized, MediaState.Stopped,
            MediaState.Prepared, MediaState.Started, MediaState.Paused, MediaState.PlaybackCompleted)),
    seekTo(null, Arrays.asList(MediaState.Prepared,
            MediaState.Started, MediaState.Paused, MediaState.PlaybackCompleted)),
    /**
     * reset is the only action that names Error in its list; release and newInstance take their
     * list from MediaState.copyValues.
     */
    reset(MediaState.Idle, Arrays.asList(MediaState.Idle, MediaState.Initialized,
            MediaState.Prepared, MediaState.Started,
            MediaState.Paused, MediaState.Stopped,
            MediaState.PlaybackCompleted, MediaState.Error)),
    prepare(MediaState.Prepared,
            Arrays.asList(MediaState.Initialized, MediaState.Stopped)),
    prepareAsync(MediaState.Preparing,
            Arrays.asList(MediaState.Initialized, MediaState.Stopped)),
    /**
     * pause is also allowed from Paused, and stop from Stopped, so repeating either call passes
     * the check.
     */
    pause(MediaState.Paused, Arrays.asList(MediaState.Started,
            MediaState.Paused)),
    getCurrentPosition(null, Arrays.asList(MediaState.Idle,
            MediaState.Initialized, MediaState.Prepared,
            MediaState.Started, MediaState.Paused,
            MediaState.Stopped, MediaState.PlaybackCompleted)),
    getDuration(null, Arrays.asList(MediaState.Prepared, MediaState.Started, MediaState.Paused,
            MediaState.Stopped, MediaState.PlaybackCompleted)),
    isPlaying(null, Arrays.asList(MediaState.Idle, MediaState.Initialized, MediaState.Prepared,
            MediaState.Started, MediaState.Paused, MediaState.Stopped, MediaState.PlaybackCompleted)),
    release(MediaState.End, Arrays.asList(MediaState.copyValues())),
    newInstance(MediaState.Idle, Arrays.asList(MediaState.copyValues()));

    private final List validStates;
    final MediaState nextState;

    private PlayerAction(MediaState nextState, List valid) {
        this.nextState = nextState;
        this.validStates = valid;
    }

    private boolean isValidState(MediaState state) {
        return validStates.contains(state);
    }

    public boolean checkAllowed(MediaController controller) {
        // handleError runs first when the controller is in Error, and currentState is read again
        // afterwards, so a state changed by handleError is the one tested.
        if (controller.currentState == MediaState.Error) {
            controller.handleError();
        }
        return (isValidState(controller.currentState));
    }
}
