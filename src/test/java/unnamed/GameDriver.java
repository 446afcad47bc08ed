/*
 * Drives the real app in Robolectric tests. launch resets static state and builds the activity;
 * the helpers then send touches and keys, wait in real time while idling the main looper so posted
 * work runs, and draw the view into bitmaps. The game runs on its own thread, so each input helper
 * waits a settle period afterwards. Game state is changed while holding the screen's lock, the
 * lock every frame takes. The tap helpers use fixed screen positions, such as the soft keys near
 * the bottom corners.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.javaground.android.AndroidBridgeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Runs the game as the host does: launches the activity, then touches, presses keys, waits and
 * takes shots of the screen. The host's media player knows every clip as a short sound.
 */
class GameDriver {
	ActivityController<AndroidBridgeActivity> controller;

	GameDriver launch() {
		freshProcess();
		// Every clip gets a 400 ms length and no preparation delay, so the shadow media player can
		// play whatever the game asks for.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		// setup takes the activity from create through visible, which lays out the screen and so
		// starts the game thread.
		controller = Robolectric.buildActivity(AndroidBridgeActivity.class).setup();
		idle();
		return this;
	}

	/**
	 * Static state starts as in a new process; tests share one.
	 */
	static void freshProcess() {
		// These statics outlive a test in the shared process, so each launch puts them back.
		GameConstants.state = 0;
		SplashScreen.phase = 0;
		GameScreen.selectedIndex = 0;
		GameConstants.returnCode = 0;
		GameConstants.screenMode = 0;
		GameConstants.cheatEnabled = false;
		GameConstants.loading = false;
		GameScreen.soundOn = false;
		GameConstants.pauseOnSuspend = false;
		ScoreScreen.newHighScore = false;
		ScoreScreen.playerName = "";
		Settings.response = "";
		HostageGame.endPanelShown = false;
	}

	GameScreen screen() {
		return GameScreen.instance;
	}

	void idle() {
		// Runs the tasks queued on the main looper, such as the invalidates the game thread posts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets the game run for ms milliseconds.
	 */
	void waitMs(long ms) {
		long end = System.currentTimeMillis() + ms;
		// Idling in 10 ms steps lets frames run in real time while UI work is processed.
		while (System.currentTimeMillis() < end) {
			idle();
			sleep(10);
		}
		idle();
	}

	/**
	 * Lets the game run until condition holds; fails after timeoutMs.
	 */
	void waitFor(String what, long timeoutMs, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + timeoutMs;
		// The condition is checked before any wait, so one that already holds returns at once.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			idle();
			sleep(10);
		}
	}

	/**
	 * Waits for the frames that handle the queued input.
	 */
	void settle() {
		// 300 ms gives room for up to about 15 frames at the game's 20 ms gap.
		waitMs(300);
	}

	void tap(int x, int y) {
		touch(x, y);
		settle();
	}

	/**
	 * A touch whose frames have not run yet.
	 */
	void touch(int x, int y) {
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart in event time, make a tap; both are
		// queued in TouchInput at once.
		screen().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		screen().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Sends an Android key through the activity, as a device does.
	 */
	void androidKey(int keyCode) {
		// Going through the activity means its key dispatch sees the key, not only the view.
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		settle();
	}

	/**
	 * Sends a game key code to the scenes, as GameScreen does for touches, between two frames.
	 */
	void key(int code) {
		// Holding the screen's lock keeps the key from landing in the middle of a frame.
		synchronized (screen()) {
			screen().sceneManager.keyPressed(code);
		}
		settle();
	}

	/**
	 * The screen as shown.
	 */
	Bitmap shot() {
		idle();
		Bitmap bitmap = Bitmap.createBitmap(screen().getWidth(), screen().getHeight(), Bitmap.Config.ARGB_8888);
		// Draws the frame refreshDisplay last copied, as the UI thread would.
		screen().draw(new Canvas(bitmap));
		return bitmap;
	}

	void saveShot(String name) throws IOException {
		// The path is relative to the working directory.
		File dir = new File("target/play");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		shot().compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/**
	 * Waits for the splash logos to pass and the sound question to show.
	 */
	void toSoundQuestion() {
		waitFor("the sound question", 20000, () -> SplashScreen.phase == 4);
		settle();
	}

	/**
	 * Waits for the splash logos, answers the sound question and touches the title: the main menu
	 * then shows.
	 */
	void toMainMenu(boolean sound) {
		toSoundQuestion();
		// Game key 27 answers the question with sound, 29 without.
		key(sound ? 27 : 29);
		waitFor("the title", 5000, () -> SplashScreen.phase == 3);
		tap(160, 200);
		waitFor("the main menu", 5000, () -> screen().sceneManager.getCurrentIndex() == 1);
		settle();
	}

	/**
	 * Taps list row i of the menu shown.
	 */
	void tapRow(int i) {
		// Aims at the row's vertical middle: its top plus half the font height.
		tap(160, GameScreen.listY[i] + (GameConstants.fontHeight >> 1));
	}

	/**
	 * Taps the middle of touch slot i.
	 */
	void tapSlot(int i) {
		touchSlot(i);
		settle();
	}

	/**
	 * A touch on the middle of slot i whose frames have not run yet.
	 */
	void touchSlot(int i) {
		// Aims at the middle: the left edge plus half the width, the top plus half the height.
		touch(GameScreen.buttonX[i] + (GameScreen.buttonWidth >> 1), GameScreen.buttonY[i] + (GameScreen.buttonHeight >> 1));
	}

	void tapLeftSoftKey() {
		tap(10, 460);
	}

	void tapRightSoftKey() {
		tap(310, 460);
	}

	int pixel(int x, int y) {
		return shot().getPixel(x, y) & 0xffffff;
	}

	/**
	 * Scene i, as GameScreen created it.
	 */
	GameScene scene(int i) {
		try {
			// The scenes array is read by reflection with access checks turned off.
			java.lang.reflect.Field scenes = SceneManager.class.getDeclaredField("scenes");
			scenes.setAccessible(true);
			return ((GameScene[]) scenes.get(screen().sceneManager))[i];
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	HostageGame hostageGame() {
		return (HostageGame) scene(2);
	}

	/**
	 * From launch through the main menu's PLAY to level 1, once its intro has gone.
	 */
	void toGame() {
		toMainMenu(false);
		tapRow(0);
		waitFor("level 1", 15000, () -> !GameConstants.loading && hostageGame().levelTicks > 15);
	}

	/**
	 * Ends the game with score: the hostages run out, the end panels show, then CONTINUE.
	 */
	void gameOver(int score) {
		synchronized (screen()) {
			// Both fields are set under the screen's lock, so the frame that checks them sees them
			// together.
			HostageGame.score = score;
			hostageGame().hostagesLeft = 0;
		}
		waitFor("the end panels", 6000, () -> HostageGame.endPanelShown);
		tap(290, 440);
	}

	/**
	 * Taps GameScreen's touch cell i of the game.
	 */
	void tapCell(int cell) {
		// The offsets 15 and 20 aim inside the sprite from its top-left corner.
		tap(HostageGame.spriteX[cell] + 15, HostageGame.spriteY[cell] + 20);
	}

	void finish() {
		if (controller != null) {
			// Pausing, stopping and destroying the activity in that order, as Android does when
			// the activity is left.
			controller.pause().stop().destroy();
			idle();
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
