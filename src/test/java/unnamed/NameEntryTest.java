/*
 * Tests name entry after a game that ends with a score of 1500. The before method plays to state 7
 * and waits 300 ms. Each test then types a name by touching keypad slots, confirms it with the
 * soft keys, and checks the table in GameConstants.scoreScreen. One test relaunches the game to
 * show the saved table lasts. The other shows a refused name sending the player back to an empty
 * entry, with the score kept for the next name.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import main.GameMIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Name entry after a game with a score, on the keypad image, and the local high-score table.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NameEntryTest {
	private final GameDriver game = new GameDriver();

	@Before
	public void gameOverWithAScore() {
		game.launch().toGame();
		game.gameOver(1500);
		game.waitFor("the name entry", 3000, () -> GameConstants.state == 7);
		game.waitMs(300);
	}

	@After
	public void end() {
		game.finish();
	}

	/**
	 * Each key is touched once the name shows the one before: the multi-tap countdown is ten
	 * frames, and frames can be as short as 20 ms.
	 */
	private void type(String keys) {
		for (char key : keys.toCharArray()) {
			// '#' maps to SLOT_16, '0' to SLOT_15, and '1' to '9' to consecutive slots from
			// SLOT_6, so '3' gives SLOT_6 + 2.
			int slot = key == '#' ? GameScreen.SLOT_16 : key == '0' ? GameScreen.SLOT_15 : GameScreen.SLOT_6 + key - '1';
			String before = ScoreScreen.playerName;
			game.touchSlot(slot);
			// Waiting for the name to change makes sure each touch is taken before the next one.
			// Within the countdown, repeated touches of one key cycle through that key's letters.
			game.waitFor("the key " + key, 3000, () -> !ScoreScreen.playerName.equals(before));
		}
	}

	@Test
	public void okSavesTheScoreAndTheTableLasts() {
		GameMIDlet.saveEnabled = "false";
		// Trace: 2 gives a, 2 again gives b, 3 adds d to give bd, # deletes it back to b, and 8
		// adds t to give bt.
		type("2");
		assertEquals("a", ScoreScreen.playerName);
		type("2");
		assertEquals("b", ScoreScreen.playerName);
		type("3");
		assertEquals("bd", ScoreScreen.playerName);
		type("#");
		assertEquals("b", ScoreScreen.playerName);
		type("8");
		game.tapLeftSoftKey();
		game.waitFor("the high scores", 3000, () -> game.screen().sceneManager.getCurrentIndex() == 1);
		assertEquals(6, GameConstants.screenMode);
		assertEquals("bt", GameConstants.scoreScreen.scores[0][0].name);
		assertEquals(1500, GameConstants.scoreScreen.scores[0][0].score);
		game.tapRightSoftKey();
		assertEquals(0, GameConstants.screenMode);

		// Relaunching and opening row 1 shows the high-score table in mode 6, still led by bt.
		game.finish();
		game.launch().toMainMenu(false);
		game.tapRow(1);
		assertEquals(6, GameConstants.screenMode);
		assertEquals("bt", GameConstants.scoreScreen.scores[0][0].name);
	}

	@Test
	public void aReservedNameIsRefusedAndTheNextKeepsTheScore() {
		// Trace: 2 gives a, 3 gives d, 6 gives m, 4 three times runs g, h, i, and 6 twice runs m,
		// n, spelling admin.
		type("23644466");
		assertEquals("admin", ScoreScreen.playerName);
		game.tapLeftSoftKey();
		// Confirming this name leads to state 16 with the name cleared. The left soft key then
		// returns to entry state 7.
		game.waitFor("the refusal", 3000, () -> GameConstants.state == 16);
		assertEquals("", ScoreScreen.playerName);
		game.tapLeftSoftKey();
		game.waitFor("the name entry", 3000, () -> GameConstants.state == 7);
		type("28");
		game.tapLeftSoftKey();
		// The second name, at, is accepted and moves on to state 11, and it is stored with the
		// same 1500.
		game.waitFor("the online question", 3000, () -> GameConstants.state == 11);
		assertEquals("at", GameConstants.scoreScreen.scores[0][0].name);
		assertEquals(1500, GameConstants.scoreScreen.scores[0][0].score);

		// Declining returns to the menu. A new game from row 0 then starts at score 0 and
		// difficulty 1, so the earlier score does not carry over.
		game.tapRightSoftKey();
		game.waitFor("the main menu", 3000, () -> game.screen().sceneManager.getCurrentIndex() == 1);
		HostageGame play = game.hostageGame();
		game.tapRow(0);
		game.waitFor("level 1", 15000, () -> !GameConstants.loading && play.levelTicks > 15);
		assertEquals(0, HostageGame.score);
		assertEquals(1, play.difficulty);
	}
}
