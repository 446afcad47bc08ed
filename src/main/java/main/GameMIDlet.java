/*
 * Sets the game up once: the first startApp reads the app properties into static fields, prepares
 * media and shows a new GameScreen, while later startApp calls and pauseApp only pass an event to
 * that screen. The screen therefore has to exist before pauseApp, destroyApp or exit are called.
 * exit stops the screen through destroyApp and then finishes the activity.
 */
package main;

import unnamed.DisplayHost;
import unnamed.GameScreen;
import unnamed.MediaManager;

/**
 * The game's MIDlet. Its settings come from the app properties; pause and resume reach the game
 * screen as events 1 and 2.
 */
public class GameMIDlet extends DisplayHost {
	private static GameMIDlet instance;
	public static String saveEnabled;
	public static String saveUrl;
	public static String linkEnabled;
	public static String linkUrl;
	public static String splashOption;
	public static boolean swapSoftKeys;
	public static Object commandBar;
	private GameScreen screen;

	public GameMIDlet() {
		// Set in the constructor, so getInstance returns null until the MIDlet has been built.
		instance = this;
	}

	public static GameMIDlet getInstance() {
		return instance;
	}

	public void startApp() {
		if (screen == null) {
			splashOption = getAppProperty("splash");
			saveEnabled = getAppProperty("save.enabled");
			saveUrl = getAppProperty("save.url");
			linkEnabled = getAppProperty("link.enabled");
			linkUrl = getAppProperty("link.url");
			MediaManager.init("GameMIDlet", "GameMIDlet");
			screen = new GameScreen(this);
			setCurrent(screen);
		} else {
			// Other code that synchronizes on the same screen cannot run while the event is
			// handled.
			synchronized (screen) {
				screen.onEvent(2);
			}
		}
	}

	public void pauseApp() {
		synchronized (screen) {
			screen.onEvent(1);
		}
	}

	public void destroyApp(boolean unconditional) {
		screen.stop();
	}

	public void exit(boolean unconditional) {
		destroyApp(unconditional);
		notifyDestroyed();
	}
}
