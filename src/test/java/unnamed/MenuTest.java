/*
 * Drives the main menu through GameDriver. Each test launches the game to the menu and finishes it
 * afterwards. In between it presses keys, taps rows, slots and soft keys, and reads back static
 * state such as GameScreen.selectedIndex and GameConstants.screenMode. Pixels are checked through
 * screenshots, either row by row with countLit or at single points.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The main menu: its rows, help with scrolling and the cheat, quitting, suspending, and PLAY.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
	private final GameDriver game = new GameDriver();

	@Before
	public void start() {
		game.launch().toMainMenu(false);
	}

	@After
	public void end() {
		game.finish();
	}

	@Test
	public void upAndDownWrapAroundTheList() {
		assertEquals(0, GameScreen.selectedIndex);
		// From row 0, key 1 moves to row 4, the last of five rows, so the list wraps upward. Key 6
		// from row 4 wraps back to 0.
		game.key(1);
		assertEquals(4, GameScreen.selectedIndex);
		game.key(6);
		assertEquals(0, GameScreen.selectedIndex);
		game.key(6);
		// Key 6 and key 24 each move down one row and key 18 moves up one, so the trace is 0, 1,
		// 2, 1.
		game.key(24);
		assertEquals(2, GameScreen.selectedIndex);
		game.key(18);
		assertEquals(1, GameScreen.selectedIndex);
		// Moving the selection never leaves list mode 0.
		assertEquals(0, GameConstants.screenMode);
	}

	@Test
	public void helpScrollsAndTogglesTheCheat() {
		// One tap on row 3 both selects it and opens help in mode 2.
		game.tapRow(3);
		assertEquals(3, GameScreen.selectedIndex);
		assertEquals(2, GameConstants.screenMode);
		ScrollPanel help = game.screen().textPanel;
		assertTrue(help.canScrollDown);
		// SLOT_3 scrolls down, which makes the offset negative and enables scrolling up. SLOT_2
		// scrolls back to offset 0.
		game.tapSlot(GameScreen.SLOT_3);
		assertTrue(help.scrollOffset < 0);
		assertTrue(help.canScrollUp);
		game.tapSlot(GameScreen.SLOT_2);
		assertEquals(0, help.scrollOffset);

		// The same tap at (305, 30) turns the cheat on and the next one turns it off.
		game.tap(305, 30);
		assertTrue(GameConstants.cheatEnabled);
		// the message shows alone on black: the help text's rows are dark
		assertEquals(0, countLit(150));
		// Mid-screen there is at least one lit pixel, which is the cheat message.
		assertTrue(countLit(GameConstants.screenHeight / 2) > 0);
		game.tap(305, 30);
		assertFalse(GameConstants.cheatEnabled);

		// The right soft key leaves help for list mode 0.
		game.tapRightSoftKey();
		assertEquals(0, GameConstants.screenMode);
	}

	@Test
	public void quitAsksAndNoReturnsToTheList() {
		game.tapRow(4);
		// Quit opens a question in mode 3 with left soft command 2. The right soft key cancels it
		// without finishing the activity.
		assertEquals(3, GameConstants.screenMode);
		assertEquals(2, GameConstants.leftSoftCommand);
		game.tapRightSoftKey();
		assertEquals(0, GameConstants.screenMode);
		assertFalse(game.controller.get().isFinishing());
	}

	@Test
	public void quitYesFinishesTheActivity() {
		game.tapRow(4);
		game.tapLeftSoftKey();
		assertTrue(game.controller.get().isFinishing());
	}

	@Test
	public void pauseAndResumeReturnToTheMenu() {
		// Without pauseOnSuspend, a pause and resume goes straight back to the menu scene, index
		// 1, in list mode, and keys work at once.
		game.controller.pause();
		game.controller.resume();
		game.settle();
		assertEquals(1, game.screen().sceneManager.getCurrentIndex());
		assertEquals(0, GameConstants.screenMode);
		game.key(6);
		assertEquals(1, GameScreen.selectedIndex);

		// With pauseOnSuspend set, the same cycle shows the suspended screen, white at (5, 5),
		// until a tap clears it and the menu scene is back.
		GameConstants.pauseOnSuspend = true;
		game.controller.pause();
		game.controller.resume();
		game.settle();
		assertTrue(GameScreen.suspended);
		assertEquals(0xffffff, game.pixel(5, 5));
		game.tap(160, 30);
		assertFalse(GameScreen.suspended);
		assertEquals(1, game.screen().sceneManager.getCurrentIndex());
	}

	@Test
	public void withNoListTheMenuDrawsNothing() {
		Bitmap image = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		synchronized (game.screen()) {
			((MenuScreen) game.scene(1)).menu.paintWithOverlay(new Graphics(new Canvas(image)), -1);
		}
		assertEquals(0, image.getPixel(160, 15));
	}

	@Test
	public void playEntersTheGameWithItsLoadingBar() {
		// The touch lands 5 pixels below the top of row 0, which starts PLAY. The test then waits
		// up to 3 s for scene 2.
		game.touch(160, GameScreen.listY[0] + 5);
		game.waitFor("the game", 3000, () -> game.screen().sceneManager.getCurrentIndex() == 2);
		boolean partlyLoaded = false;
		// Polls every 5 ms while loading and records whether a tick count strictly between 0 and
		// 20 was ever seen. That shows loading went through middle steps rather than jumping from
		// empty to done. The state after loading must be 4.
		while (GameConstants.loading) {
			partlyLoaded |= GameConstants.loadTicks > 0 && GameConstants.loadTicks < 20;
			game.waitMs(5);
		}
		assertTrue(partlyLoaded);
		assertEquals(4, GameConstants.state);
	}

	/**
	 * Counts the pixels on row y whose RGB is nonzero, ignoring alpha, so 0 means the whole row is
	 * black.
	 */
	private int countLit(int y) {
		android.graphics.Bitmap shot = game.shot();
		int lit = 0;
		for (int x = 0; x < shot.getWidth(); x++) {
			if ((shot.getPixel(x, y) & 0xffffff) != 0) {
				lit++;
			}
		}
		return lit;
	}
}
