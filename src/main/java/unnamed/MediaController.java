/*
 * Stores the state of one MediaPlayer for the PlayerAction checks; handleError is the only place
 * that resets the player, and it sets the state to the one a reset leads to.
 */
package unnamed;

import android.media.MediaPlayer;

/**
 * Tracks the MediaState of one clip's MediaPlayer. PlayerAction.checkAllowed reads
 * currentState before each call and calls handleError when it is Error.
 */
public class MediaController {
    MediaState currentState = MediaState.Idle;
    private final MediaPlayer player;

    MediaController(MediaPlayer player) {
        this.player = player;
    }

    /**
     * A call attempted in Error resets the player to Idle first.
     */
    void handleError() {
        player.reset();
        currentState = PlayerAction.reset.nextState;
    }

    /**
     * A finished seek leaves the state as it is.
     */
    void onSeekCompleted() {
    }
}
