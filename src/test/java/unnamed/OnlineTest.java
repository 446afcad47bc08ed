/*
 * Exercises online high scores against a ScoreServer started in this process on a free port.
 * launchAt launches the game and then points both GameMIDlet URLs at the server. Results are read
 * from Settings.response and from the OnlineScores kept in the shared scene data. A third test
 * points the URLs at a port that was just closed, so requests fail with "Connection Error.". The
 * after method stops the server only if a test started one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;

import main.GameMIDlet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import scores.ScoreServer;

/**
 * Online high scores against the stand-in score server, and without one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineTest {
	private final GameDriver game = new GameDriver();
	private ScoreServer server;

	@After
	public void end() {
		game.finish();
		if (server != null) {
			server.stop();
		}
	}

	private String startServer() throws Exception {
		server = new ScoreServer();
		// Port 0 lets the server take any free port, and getPort reports which one it got.
		server.start(0);
		return "http://127.0.0.1:" + server.getPort() + "/scores";
	}

	private void launchAt(String url) {
		game.launch();
		GameMIDlet.saveUrl = url;
		GameMIDlet.linkUrl = url;
	}

	private OnlineScores scores() {
		// The online table is reached by casting the static sharedData to GameConstants.
		return ((GameConstants) GameScene.sharedData).server;
	}

	/** Ends a game with a score, enters the name "at" and sends it: YES to string 6. */
	private void sendAScore() {
		game.gameOver(1500);
		game.waitFor("the name entry", 3000, () -> GameConstants.state == 7);
		// By the slot mapping in NameEntryTest, SLOT_7 is key 2, typing a, and SLOT_13 is key 8,
		// typing t.
		game.tapSlot(GameScreen.SLOT_7);
		game.tapSlot(GameScreen.SLOT_13);
		game.tapLeftSoftKey();
		game.waitFor("the question", 3000, () -> GameConstants.state == 11);
		// The left soft key answers yes to sending. The reply can take up to 5 s to reach state 9.
		game.tapLeftSoftKey();
		game.waitFor("the answer", 5000, () -> GameConstants.state == 9);
	}

	@Test
	public void aGameScoreGoesOnlineAndTheTableShowsIt() throws Exception {
		launchAt(startServer());
		game.toGame();
		sendAScore();
		assertEquals("YES", Settings.response);
		assertEquals("at", scores().entries[0].name);
		assertEquals(1500, scores().entries[0].score);
		assertEquals(1, scores().entryCount);
		game.tapRightSoftKey();
		game.waitFor("the main menu", 3000, () -> game.screen().sceneManager.getCurrentIndex() == 1);
	}

	@Test
	public void onlineScoresShowTheServersTable() throws Exception {
		String url = startServer();
		// A score is sent straight to the server as a query string before launch, so the table has
		// exactly one entry to show. Only the stream needs to be opened and closed.
		InputStream in = new URL(url + "?name=zed&score=700").openStream();
		in.close();
		launchAt(url);
		game.toMainMenu(false);
		game.tapRow(2);
		assertEquals(7, GameConstants.screenMode);
		// Row 2 opens the online table in mode 7. The table then arrives asynchronously, which is
		// why the test waits for the YES response.
		game.waitFor("the table", 5000, () -> Settings.response.equals("YES"));
		assertEquals("zed", scores().entries[0].name);
		assertEquals(700, scores().entries[0].score);
		game.tapRightSoftKey();
		assertEquals(0, GameConstants.screenMode);
	}

	@Test
	public void withoutAServerBothShowAConnectionError() throws Exception {
		// Binding port 0 finds a free port, and closing the socket right away leaves nothing
		// listening there, so connections to it fail.
		ServerSocket free = new ServerSocket(0);
		String url = "http://127.0.0.1:" + free.getLocalPort() + "/scores";
		free.close();
		launchAt(url);
		game.toMainMenu(false);
		game.tapRow(2);
		game.waitFor("the error", 5000, () -> Settings.response.equals("Connection Error."));
		game.tapRightSoftKey();
		assertEquals(0, GameConstants.screenMode);

		// After the error a game can still be played, and sending its score fails the same way.
		game.tapRow(0);
		game.waitFor("level 1", 15000, () -> !GameConstants.loading && game.hostageGame().levelTicks > 15);
		// The response is cleared first, so the later assertion shows that the send itself set the
		// error.
		Settings.response = "";
		sendAScore();
		assertEquals("Connection Error.", Settings.response);
		game.tapRightSoftKey();
		game.waitFor("the main menu", 3000, () -> game.screen().sceneManager.getCurrentIndex() == 1);
	}
}
