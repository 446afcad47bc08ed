/*
 * Checks that a clip opened from raw bytes through ResourceFactory moves through its player states
 * as it plays, ends, stops and closes, and that a closed clip refuses to start. Robolectric's
 * ShadowMediaPlayer is told that every data source lasts 500 ms, so idling the main looper for 600
 * ms lets playback finish on its own. The host activity is set up before any media call and
 * destroyed in finally, so a failed assertion does not leave it running.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.javaground.android.AndroidBridgeActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * A clip made the way the sound bank makes one walks the J2ME states, and a call its state
 * forbids is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaClipTest {

    @Test
    public void clipWalksJ2meStatesAndRefusesStartAfterClose() {
        // Every data source reports a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ActivityController<AndroidBridgeActivity> host = Robolectric.buildActivity(AndroidBridgeActivity.class).setup();
        try {
            MediaManager.init("test", "test");
            MediaClip c = ResourceFactory.openResource(new ByteArrayInputStream(new byte[] { 1, 2, 3 }), "audio/x-wav");
            // The clip keeps its bytes in a file at path. The test checks that the file exists now
            // and that close removes it.
            File file = new File(((AndroidMediaClip) c).path);
            assertTrue(file.exists());
            assertEquals(300, c.getState());
            c.start();
            assertEquals(400, c.getState());
            // 600 ms is past the 500 ms duration, so playback completes. The event sink records
            // endOfMedia and the state falls back from 400 to 300.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertEquals("endOfMedia", ((AndroidMediaClip) c).eventSink.lastEvent);
            assertEquals(300, c.getState());
            // A stop right after a start returns the clip to 300, and it can then be started
            // again.
            c.start();
            c.stop();
            assertEquals(300, c.getState());
            c.start();
            assertEquals(400, c.getState());
            c.close();
            assertEquals(0, c.getState());
            assertFalse(file.exists());

            // After close the start action is not allowed for the clip's player control, so the
            // next start leaves the state at 0 without throwing.
            assertFalse(PlayerAction.start.checkAllowed(((AndroidMediaClip) c).playerControl));
            c.start();
            assertEquals(0, c.getState());
        } finally {
            host.destroy();
        }
    }
}
