/*
 * Routes Android MediaPlayer completion, error and seek callbacks to the owning AndroidMediaClip.
 * Each callback acts only when the player is the owner's current mediaPlayer, so callbacks from
 * any other player instance are ignored.
 */
package unnamed;

import android.media.MediaPlayer;

class MediaPlayerListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {
    final AndroidMediaClip owner;

    MediaPlayerListener(AndroidMediaClip owner) {
        this.owner = owner;
    }

    public void onCompletion(MediaPlayer player) {
        if (player == this.owner.mediaPlayer) {
            AndroidMediaClip.notifyState(this.owner, MediaState.PlaybackCompleted);
            // Reports the end of media with the value -1.
            this.owner.eventSink.send("endOfMedia", Long.valueOf(-1L));
        }

    }

    public boolean onError(MediaPlayer player, int what, int extra) {
        boolean handled;
        if (player == this.owner.mediaPlayer) {
            // The error state is recorded and the player released before the error event is sent.
            AndroidMediaClip.notifyError(this.owner, MediaState.Error);
            this.owner.releasePlayer();
            String message = this.owner.errorMessage(what);
            this.owner.eventSink.send("error", message);
            // Returning true tells MediaPlayer the error was handled, so it does not go on to call
            // onCompletion.
            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }

    public void onSeekComplete(MediaPlayer player) {
        if (player == this.owner.mediaPlayer) {
            this.owner.playerControl.onSeekCompleted();
        }

    }
}
