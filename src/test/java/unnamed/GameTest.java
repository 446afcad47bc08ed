/*
 * Plays the running app through GameDriver: real taps reach GameScreen's touch cells and slots,
 * and the tests wait on game fields while frames run. Where chance would slow a test, the random
 * source or counters are changed under the screen's lock so that no frame sees a half-made change.
 * The asserts read the same fields and, at the level end, pixels of the shown screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The game as a person plays it: shooting, reloading, the pause menu, levels and game over.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	/** GameScreen's touch cell for each target lane. */
	private static final int[] CELL = {0, 1, 2, 6, 7, 3};
	private final GameDriver game = new GameDriver();

	@After
	public void end() {
		game.finish();
	}

	@Test
	public void touchesShootGoonsAndAHostageHitCosts() {
		game.launch();
		game.waitFor("the game to be built", 5000, () -> !game.screen().introPlaying);
		HostageGame play = game.hostageGame();
		game.toGame();
		// Waits up to 30 s for a goon that one shot finishes, in any lane.
		game.waitFor("a goon", 30000, () -> lane(play, 1) >= 0);
		int lane = lane(play, 1);
		// Lanes map to touch cells through CELL, e.g. lane 5 to cell 3.
		game.tapCell(CELL[lane]);
		game.waitFor("the goon's score", 3000, () -> play.goonsShot == 1);
		// GameRulesTest shows both amounts: 1000 for its first goon and 500 for a goon shot after
		// ten ticks.
		assertTrue(play.score == 1000 || play.score == 500);

		int score = play.score;
		int hostages = play.hostagesLeft;
		game.waitFor("column 0 to be free", 10000, () -> {
			synchronized (game.screen()) {
				// Lanes 0 and 3 share column 0, since a lane is the column plus 3 times the row,
				// so both must be empty.
				if (play.targets[0].hasTarget || play.targets[3].hasTarget) {
					return false;
				}
				// the next spawn: cell 0, a live hostage
				Random random = play.rng;
				// The first four nextInt calls return 0, meaning column 0, row 0, a hostage and
				// frame 0 as in GameRulesTest.spawn; later calls go to the previous source.
				play.rng = new Random() {
					private int calls;

					@Override
					public int nextInt() {
						return calls++ < 4 ? 0 : random.nextInt();
					}
				};
				play.sinceLastCar = 0;
				return true;
			}
		});
		// A result of 0 means a live one-hit hostage now sits in lane 0.
		game.waitFor("a hostage", 10000, () -> lane(play, 0) == 0);
		game.tapCell(0);
		game.waitMs(500);
		assertEquals(1, play.hostagesShot);
		assertTrue(play.hostagesLeft < hostages);
		// The hostage costs 500 from the score the goon left.
		assertEquals(score - 500, play.score);
	}

	@Test
	public void sixShotsEmptyTheGunAndReloadRefillsIt() {
		game.launch().toGame();
		HostageGame play = game.hostageGame();
		// Six touches are queued before any frame runs, one for each round in gun 0.
		for (int shot = 0; shot < 6; shot++) {
			game.touch(170, 200);
		}
		game.waitFor("the gun to empty", 10000, () -> play.rounds[0] == 0);
		assertTrue(play.emptyGunBlink);
		// (290, 440) reloads here; GameDriver.gameOver taps the same spot for CONTINUE.
		game.tap(290, 440);
		game.waitFor("the reload", 3000, () -> play.rounds[0] == 6);
		assertFalse(play.emptyGunBlink);

		// On level 1 the switch slot keeps weapon 0.
		game.tapSlot(GameScreen.SLOT_20);
		assertEquals(0, play.weapon);
		GameConstants.cheatEnabled = true;
		// With cheatEnabled, a tap at the top-left corner moves play on to level 2.
		game.tap(20, 20);
		game.waitFor("level 2", 15000, () -> play.difficulty == 2 && play.levelTicks > 15);
		// Gives weapon 1 rounds through the ammo pickup, under the lock so no frame runs part way.
		synchronized (game.screen()) {
			play.targets[0].ammoBonus = true;
			play.ammoBonusPending = true;
			play.ammoBonusWeapon = 1;
			play.resolvePowerups((byte) 0);
		}
		game.tapSlot(GameScreen.SLOT_20);
		assertEquals(1, play.weapon);
		game.tapCell(0);
		game.waitFor("a shot of weapon 1", 3000, () -> play.rounds[1] == 4);
		game.tapSlot(GameScreen.SLOT_20);
		assertEquals(0, play.weapon);
	}

	@Test
	public void pauseMenuTogglesSoundShowsHelpAndQuits() {
		game.launch().toGame();
		HostageGame play = game.hostageGame();
		// (10, 440) opens the pause menu; sound starts off because the sound question was answered
		// without sound.
		game.tap(10, 440);
		game.waitFor("the pause menu", 3000, () -> GameConstants.state == 2);
		assertEquals(0, HostageGame.menuIndex);
		assertEquals(11, GameConstants.soundMode);
		// Row 1 toggles soundMode between 11, sound off, and 10, sound on.
		game.tapRow(1);
		assertEquals(10, GameConstants.soundMode);
		assertTrue(GameScreen.soundOn);
		game.tapRow(1);
		assertEquals(11, GameConstants.soundMode);
		assertFalse(GameScreen.soundOn);

		// Row 2 shows help with scrollable text, and the right soft key returns to menu index 0.
		game.tapRow(2);
		assertEquals(2, HostageGame.menuIndex);
		assertTrue(game.screen().textPanel.canScrollDown);
		game.tapRightSoftKey();
		assertEquals(0, HostageGame.menuIndex);

		game.tapRow(0);
		game.waitFor("play again", 3000, () -> GameConstants.state == 4);
		// Pausing and resuming the activity during play brings the pause menu back.
		game.controller.pause();
		game.controller.resume();
		game.waitFor("the pause menu", 3000, () -> GameConstants.state == 2);

		// Row 3 and then the left soft key quit to the main menu, with difficulty back at 1.
		game.tapRow(3);
		assertEquals(3, HostageGame.menuIndex);
		game.tapLeftSoftKey();
		game.waitFor("the main menu", 3000, () -> game.screen().sceneManager.getCurrentIndex() == 1);
		assertEquals(0, GameConstants.screenMode);
		assertEquals(1, play.difficulty);
	}

	@Test
	public void levelEndShowsItsPanelThenTheTitleThenTheNextLevel() {
		game.launch().toGame();
		HostageGame play = game.hostageGame();
		synchronized (game.screen()) {
			// Moves the level counter close to its end, under the lock.
			play.levelTicks = 399;
		}
		game.waitFor("the level's end", 5000, () -> play.levelDone && !play.levelIntro);
		// Waiting lets at least one frame be shown before the pixel is read.
		game.waitMs(300);
		assertEquals(0, game.pixel(20, 235));
		game.waitFor("the title", 5000, () -> play.levelIntro);
		game.waitMs(300);
		assertEquals(0x401010, game.pixel(20, 235));
		game.waitFor("level 2", 5000, () -> play.difficulty == 2 && !play.levelDone);
		// The new level's counter has started again.
		assertTrue(play.levelTicks < 15);
		assertEquals(4, GameConstants.state);
	}

	@Test
	public void gameOverLeadsToNameEntryOrBackToTheMenu() {
		game.launch().toGame();
		HostageGame play = game.hostageGame();
		// A score of 0 goes back to the main menu, while 1500 reaches the name entry.
		game.gameOver(0);
		game.waitFor("the main menu", 3000, () -> game.screen().sceneManager.getCurrentIndex() == 1);

		game.tapRow(0);
		// PLAY on row 0 starts level 1 again in the same scene.
		game.waitFor("level 1", 15000, () -> !GameConstants.loading && play.levelTicks > 15);
		game.gameOver(1500);
		game.waitFor("the name entry", 3000, () -> GameConstants.state == 7);
	}

	/** The lane holding a live target of kind (0 hostage, 1 goon) that one shot finishes, or -1. */
	private static int lane(HostageGame play, int kind) {
		for (int i = 0; i < 6; i++) {
			// Requiring hitPoints 1 skips the strong goons, which a single shot only wounds.
			if (play.targets[i].hasTarget && play.targets[i].active && play.targets[i].kind == kind && play.targets[i].hitPoints == 1) {
				return i;
			}
		}
		return -1;
	}
}
