/*
 * Runs a script against a launched game, reading the file named by the play system property. Each
 * line is trimmed and split on whitespace, and its first word chooses wait, tap, key or shot. Any
 * other line, including comments and blank lines, is skipped before the echo, so only lines that
 * ran are printed. The game is finished in finally even when a line fails to parse.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start for a person: mvn -q test -Dtest=Play -Dplay=FILE launches the game and runs FILE's
 * lines: "wait MS", "tap X Y", "key ANDROID_KEYCODE", "shot NAME" (a PNG of the screen under
 * target/play/). Lines starting with # are comments.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	@Test
	public void play() throws Exception {
		GameDriver game = new GameDriver().launch();
		try (BufferedReader script = new BufferedReader(new FileReader(System.getProperty("play")))) {
			String line;
			while ((line = script.readLine()) != null) {
				// A blank line trims to "" and splits into one empty word, which falls through to
				// default.
				String[] word = line.trim().split("\\s+");
				switch (word[0]) {
					case "wait":
						game.waitMs(Long.parseLong(word[1]));
						break;
					case "tap":
						game.tap(Integer.parseInt(word[1]), Integer.parseInt(word[2]));
						break;
					case "key":
						game.androidKey(Integer.parseInt(word[1]));
						break;
					case "shot":
						game.saveShot(word[1]);
						break;
					default:
						// continue skips the echo below, so unknown lines are never printed.
						continue;
				}
				System.out.println("play: " + line.trim());
			}
		} finally {
			game.finish();
		}
	}
}
