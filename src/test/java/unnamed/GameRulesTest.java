/*
 * Checks scoring, ammunition, spawning, volleys, bonus caps, level changes, the score table and
 * name entry by calling HostageGame and ScoreScreen methods directly rather than through input.
 * Before each test the app is launched and the level reset, and state 4 and levelTicks 20 are set.
 * spawn replaces the random source so the next spawn lands in a chosen column and row with a
 * chosen kind and frame; each value given is returned doubled from nextInt. A lane is the column
 * plus 3 times the row, and key 17 plus the lane shoots it, e.g. column 2, row 1 is lane 5, shot
 * by key 22.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import main.GameMIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules the game rests on, driven through the game's own methods on the scene the app built
 * (the splash runs meanwhile and leaves the game scene alone).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRulesTest {
	private final GameDriver game = new GameDriver();
	private HostageGame play;

	@Before
	public void build() {
		game.launch().waitFor("the game to be built", 5000, () -> !game.screen().introPlaying);
		play = game.hostageGame();
		play.resetLevel();
		play.levelTicks = 20;
		GameConstants.state = 4;
	}

	@After
	public void end() {
		game.finish();
	}

	/** Makes the next spawn use these random results: column, row, kind (0 hostage), frame. */
	private void spawn(int... lanes) {
		// Only nextInt is overridden; once the given values run out, it falls back to real random
		// numbers.
		play.rng = new Random() {
			private int next;

			@Override
			public int nextInt() {
				return next < lanes.length ? lanes[next++] << 1 : super.nextInt();
			}
		};
		// Marks a spawn as due, so spawnTarget places one at once.
		play.ticksSinceSpawn = play.spawnInterval;
		play.spawnTarget();
	}

	@Test
	public void shotsScoreGoonsAndPenaliseHostages() {
		// Column 0, row 0, a goon with frame 0: lane 0, which key 17 shoots, scoring 1000 and
		// leaving gun 0 with 5 of its 6 rounds.
		spawn(0, 0, 1, 0);
		play.onKeyPressed(17);
		play.updateTargets();
		assertEquals(1000, HostageGame.score);
		assertEquals(1, play.goonsShot);
		assertEquals(5, play.rounds[0]);

		spawn(1, 0, 1, 0);
		for (int tick = 0; tick < 10; tick++) {
			play.updateTargets();
		}
		assertEquals(3, play.goonsLeft);
		play.onKeyPressed(18);
		play.updateTargets();
		// This goon adds 500, taking the score from 1000 to 1500, where the first goon added 1000.
		assertEquals(1500, HostageGame.score);

		spawn(2, 1, 0, 0);
		assertEquals(0, play.targets[5].kind);
		// A hostage hit is penalised at once, with no updateTargets: the score drops by 500 and
		// one hostage is lost.
		play.onKeyPressed(22);
		assertEquals(1000, HostageGame.score);
		assertEquals(4, play.hostagesLeft);
		assertEquals(1, play.hostagesShot);

		HostageGame.score = 300;
		spawn(0, 0, 0, 1);
		play.onKeyPressed(17);
		assertEquals(300, HostageGame.score);
		assertEquals(3, play.hostagesLeft);
	}

	@Test
	public void aStrongGoonSurvivesAShotAndAnEmptyGunFiresNothing() {
		// Frame 2 gives a goon two hit points: the first shot only wounds it, and only the second
		// counts and scores.
		spawn(0, 0, 1, 2);
		assertEquals(2, play.targets[0].hitPoints);
		play.onKeyPressed(17);
		play.updateTargets();
		assertEquals(1, play.targets[0].hitPoints);
		assertEquals(0, play.goonsShot);
		assertEquals(0, HostageGame.score);
		play.onKeyPressed(17);
		play.updateTargets();
		assertEquals(1, play.goonsShot);
		assertEquals(1000, HostageGame.score);

		// With gun 0 empty, key 18 leaves lane 1's goon active; key 24 refills gun 0 to its 6
		// rounds.
		play.rounds[0] = 0;
		spawn(1, 0, 1, 0);
		play.onKeyPressed(18);
		assertTrue(play.targets[1].active);
		play.onKeyPressed(24);
		assertEquals(6, play.rounds[0]);
	}

	@Test
	public void spawnsTakeAFreeColumnAndAFreeFrame() {
		// With these flags set, the first spawn, column 0 and row 1 (lane 3), carries the ammo
		// pickup.
		play.difficulty = 2;
		play.ammoBonusReady = true;
		spawn(0, 1, 1, 0);
		assertTrue(play.targets[3].hasTarget);
		assertTrue(play.targets[3].ammoBonus);
		// column 0 is taken, so the second draw, column 2, is used; frame 0 is taken, so frame 1
		spawn(0, 2, 0, 1, 0, 0, 1);
		assertTrue(play.targets[2].hasTarget);
		assertEquals(1, play.targets[2].kind);
		assertEquals(1, play.targets[2].goonFrame);
		assertEquals(2, play.activeTargets);

		// Sixteen ticks outlast the lane 3 target, freeing its cell and frame 0.
		for (int tick = 0; tick < 16; tick++) {
			play.updateTargets();
		}
		assertFalse(play.targets[3].hasTarget);
		assertEquals(0, play.goonFrameUsed[0]);
		// the unclaimed pickup is gone with its cell, so the next one may come
		assertFalse(play.ammoBonusPending);
	}

	@Test
	public void bossVolleyHitsAWholeRow() {
		HostageGame.score = 1000;
		spawn(0, 0, 1, 0);
		spawn(1, 0, 0, 0);
		spawn(2, 1, 1, 1);
		// A volley on row 0 covers lanes 0 to 2: the hostage in lane 1 costs 500 and a hostage,
		// the goon in lane 0 goes inactive, and lane 5 in row 1 is untouched; the next update
		// scores the goon, 500 to 1500.
		play.fireVolley((byte) 0);
		assertEquals(500, HostageGame.score);
		assertEquals(4, play.hostagesLeft);
		assertFalse(play.targets[0].active);
		assertTrue(play.targets[5].active);
		play.updateTargets();
		assertEquals(1500, HostageGame.score);

		// At difficulty 4, firing weapon 2's last round at lane 3 (key 20) starts a boss attack on
		// that lane.
		play.difficulty = 4;
		play.weapon = 2;
		play.rounds[2] = 1;
		play.onKeyPressed(20);
		assertTrue(play.bossAttack);
		assertEquals(3, play.attackLane);
	}

	@Test
	public void bonusesAreCapped() {
		spawn(0, 0, 1, 0);
		play.goonsLeft = 3;
		play.targets[0].goonBonus = true;
		play.goonBonusPending = true;
		// Each resolve clears the bonus's pending flag, which is why the second ammo resolve
		// leaves rounds[2] at 1.
		play.resolvePowerups((byte) 0);
		assertEquals(4, play.goonsLeft);
		assertFalse(play.goonBonusPending);

		play.hostagesLeft = 3;
		play.targets[0].hostageBonus = true;
		play.hostageBonusPending = true;
		play.resolvePowerups((byte) 0);
		assertEquals(4, play.hostagesLeft);

		play.targets[0].ammoBonus = true;
		play.ammoBonusPending = true;
		play.ammoBonusWeapon = 2;
		play.resolvePowerups((byte) 0);
		assertEquals(1, play.rounds[2]);
		play.resolvePowerups((byte) 0);
		assertEquals(1, play.rounds[2]);
	}

	@Test
	public void nextLevelKeepsScoreAndSpareRounds() {
		HostageGame.score = 2000;
		play.rounds[0] = 2;
		play.rounds[1] = 5;
		play.hostagesLeft = 1;
		int delay = play.frameDelay;
		// Level 2 refills gun 0 to 6, keeps gun 1's 5 spare rounds, restores 5 hostages, cuts the
		// frame delay by 15 and sets the spawn interval to 9.
		play.startLevel((byte) 2);
		assertEquals(2000, HostageGame.score);
		assertArrayEquals(new short[] {6, 5, 0}, play.rounds);
		assertEquals(5, play.hostagesLeft);
		assertEquals(delay - 15, play.frameDelay);
		assertEquals(9, play.spawnInterval);
		assertEquals(1, play.maxWeapon);
	}

	@Test
	public void scoreTableKeepsTheBestFiveSortedAndReloads() {
		GameMIDlet.saveEnabled = "true";
		// The address is a local port, so no outside server is contacted.
		GameMIDlet.saveUrl = "http://127.0.0.1:1/scores";
		ScoreScreen table = GameConstants.scoreScreen;
		// Seven scores for five places: 100 and 50 fall off, and the rest are kept highest first.
		for (long score : new long[] {300, 100, 500, 200, 400, 250, 50}) {
			table.addScore("p" + score, score, 0);
		}
		assertEquals(11, GameConstants.state);
		long[] expected = {500, 400, 300, 250, 200};
		for (int i = 0; i < 5; i++) {
			assertEquals(expected[i], table.scores[0][i].score);
		}
		// A fresh ScoreScreen must find the same names, so the table was stored and read back.
		ScoreScreen reloaded = new ScoreScreen(game.screen(), (GameConstants) GameScene.sharedData);
		for (int i = 0; i < 5; i++) {
			assertEquals("p" + expected[i], reloaded.scores[0][i].name);
		}
		// Sorting with true puts the lowest kept score, 200, first.
		reloaded.sortScores(true, 0);
		assertEquals(200, reloaded.scores[0][0].score);
	}

	@Test
	public void nameEntryTapsLettersDeletesAndRefusesReservedNames() {
		ScoreScreen entry = GameConstants.scoreScreen;
		entry.start(0);
		// Each key is followed by an update: '2' again within the countdown turns "a" into "b",
		// and '3' adds "d".
		entry.handleKeyCode('2');
		entry.update();
		assertEquals("a", ScoreScreen.playerName);
		entry.handleKeyCode('2');
		entry.update();
		assertEquals("b", ScoreScreen.playerName);
		entry.handleKeyCode('3');
		entry.update();
		assertEquals("bd", ScoreScreen.playerName);
		// With backspaceHeld set, '#' deletes the last letter.
		entry.backspaceHeld = true;
		entry.handleKeyCode('#');
		entry.update();
		assertEquals("b", ScoreScreen.playerName);

		// a key after a full name ends the entry and keeps the name
		entry.start(0);
		for (char key : "23456".toCharArray()) {
			entry.handleKeyCode(key);
			entry.update();
		}
		entry.handleKeyCode('7');
		assertFalse(entry.isActive());
		assertEquals("adgjm", entry.getCommittedText());

		entry.start(0);
		// Multi-tap spells "admin": 2 a, 3 d, 6 m, 444 i, 66 n; confirming with 27 gives state 16,
		// and the next update empties the name.
		for (char key : "23644466".toCharArray()) {
			entry.handleKeyCode(key);
			entry.update();
		}
		assertEquals("admin", ScoreScreen.playerName);
		entry.handleKeyCode(27);
		assertEquals(16, GameConstants.state);
		entry.update();
		assertEquals("", ScoreScreen.playerName);
	}
}
