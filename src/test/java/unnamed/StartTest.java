/*
 * Follows the start of the game: loading progress, the two logo phases, the sound question
 * answered each way, the title, the back key asking to quit, and a pause during loading. State is
 * read from GameScreen, SplashScreen.phase and GameConstants, and logos are told apart by the
 * colour at (70, 235). The 300 ms waits leave time for frames to be drawn before pixels are
 * sampled.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: loading, the two logos, the sound question, the title, and suspending during load.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	private final GameDriver game = new GameDriver();

	@After
	public void end() {
		game.finish();
	}

	@Test
	public void launchFillsTheBarThenShowsBothLogos() {
		game.launch();
		boolean partlyLoaded = false;
		// Polls every 5 ms while the intro plays and notes any progress strictly between 0 and
		// 100. Progress must end at exactly 100.
		while (game.screen().introPlaying) {
			partlyLoaded |= game.screen().progress > 0 && game.screen().progress < 100;
			game.waitMs(5);
		}
		assertTrue(partlyLoaded);
		assertEquals(100, game.screen().progress);
		// Phase 2 with scene 0 shows the first logo, phase 1 the second, and phase 4 the sound
		// question.
		game.waitFor("the first logo", 3000, () -> SplashScreen.phase == 2 && game.screen().sceneManager.getCurrentIndex() == 0);
		game.waitMs(300);
		assertEquals(0x2060C0, game.pixel(70, 235));
		game.waitFor("the second logo", 6000, () -> SplashScreen.phase == 1);
		game.waitMs(300);
		assertEquals(0xC04020, game.pixel(70, 235));
		game.waitFor("the sound question", 6000, () -> SplashScreen.phase == 4);
	}

	@Test
	public void yesTurnsSoundOnAndPlaysTheTitleMusic() throws Exception {
		game.launch().toSoundQuestion();
		// The question offers soft commands 2 and 3. Yes sets soundMode 10 and starts sound 0,
		// while no sets 11 and leaves it silent.
		assertEquals(2, GameConstants.leftSoftCommand);
		assertEquals(3, GameConstants.rightSoftCommand);
		game.tapLeftSoftKey();
		assertEquals(3, SplashScreen.phase);
		assertTrue(GameScreen.soundOn);
		assertEquals(10, GameConstants.soundMode);
		assertTrue(sounds().isPlaying(0));
	}

	@Test
	public void noLeavesSoundOff() throws Exception {
		game.launch().toSoundQuestion();
		game.tapRightSoftKey();
		assertEquals(3, SplashScreen.phase);
		assertFalse(GameScreen.soundOn);
		assertEquals(11, GameConstants.soundMode);
		assertFalse(sounds().isPlaying(0));
	}

	@Test
	public void titleTouchOpensTheMenuAndBackAsksToQuit() {
		game.launch().toMainMenu(false);
		assertEquals(0, GameConstants.screenMode);

		// The game is finished and launched again within this test to reach the sound question
		// afresh.
		game.finish();
		game.launch().toSoundQuestion();
		// Key 29 leads to a screen with 0xB02020 at (60, 200). The back key there opens the menu
		// with quit question mode 3 and does not finish the activity.
		game.key(29);
		game.waitMs(300);
		assertEquals(0xB02020, game.pixel(60, 200));
		game.androidKey(KeyEvent.KEYCODE_BACK);
		game.waitFor("the main menu", 3000, () -> game.screen().sceneManager.getCurrentIndex() == 1);
		assertEquals(3, GameConstants.screenMode);
		assertFalse(game.controller.get().isFinishing());
		game.tapRightSoftKey();
		assertEquals(0, GameConstants.screenMode);
	}

	@Test
	public void pauseDuringLoadShowsThePausedTextUntilATouch() {
		game.launch();
		// A pause and resume while loading shows the suspended screen once loading ends. A tap
		// then clears it and the first logo appears.
		game.controller.pause();
		game.controller.resume();
		game.waitFor("loading", 5000, () -> !game.screen().introPlaying);
		game.waitFor("the pause screen", 3000, () -> GameScreen.suspended);
		game.waitMs(300);
		assertEquals(0xffffff, game.pixel(5, 5));
		game.tap(160, 200);
		assertFalse(GameScreen.suspended);
		game.waitMs(300);
		assertEquals(0x2060C0, game.pixel(70, 235));
	}

	/**
	 * sounds is a private field of GameScreen of type Keypad, so it is read by reflection.
	 */
	private Keypad sounds() throws Exception {
		Field field = GameScreen.class.getDeclaredField("sounds");
		field.setAccessible(true);
		return (Keypad) field.get(game.screen());
	}
}
