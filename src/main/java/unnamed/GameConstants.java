/*
 * Holds the game's global state as static fields that scenes read and write directly, plus one
 * instance reachable through the instance field. The calls must come in order: the constructor
 * fills GameScreen's glyph sets, setup needs GameScreen.instance for the score screen, and prepare
 * fills the string table that drawSoftKeys reads. The nested Clock, shared as timer, measures
 * frame times.
 */
package unnamed;

/**
 * The object the scenes share, and the game's common state. The constructor loads the two fonts
 * the loader measures; setup creates the score screen and the score server's client; prepare
 * loads the strings and the menu arrows.
 */
public class GameConstants {
	public static short screenWidth;
	public static short screenHeight;
	public static byte sceneId;
	public static int state;
	public static int screenMode;
	public static int returnCode;
	public static int nextScreen;
	public static short loadStep;
	public static boolean loading;
	public static int loadTicks;
	public static boolean cheatEnabled;
	public static boolean pauseOnSuspend;
	public static boolean resetPending;
	public static boolean showHelp;
	public static boolean saveRequested;
	public static int lastSelection;
	public static int requestCode;
	public static int deviceType;
	/** The pause menu's sound row: 10 shows "SOUND: ON", 11 "SOUND: OFF". */
	public static int soundMode = 11;
	public static byte altFontHeight;
	public static byte fontHeight;
	public static Image arrowImage;
	/**
	 * -1 means no soft key; drawSoftKeys stores here the keys it drew last.
	 */
	public static int leftSoftCommand = -1;
	public static int rightSoftCommand = -1;
	public static int responseCode;
	public static boolean requestComplete;
	public static String[] reservedNames;
	public static boolean nameReserved;
	public static long elapsedMillis;
	public static long totalMillis;
	public static int savedValueA;
	public static int savedValueB;
	public static int savedValueC;
	public static int savedValueD;
	public static long savedTimeA;
	public static long savedTimeB;
	/** The score table's one row. */
	public static int currentLevel = 0;
	public static ScoreScreen scoreScreen;
	public static GameConstants instance;
	/**
	 * One clock for the whole game; MenuScreen updates it at the start of every paint.
	 */
	public static final Clock timer = new Clock();
	public OnlineScores server;

	public GameConstants() {
		instance = this;
		GameScreen.textGlyphs = ResourceManager.getSprites(3072);
		GameScreen.menuGlyphs = ResourceManager.getSprites(2048);
	}

	public void setup() {
		scoreScreen = new ScoreScreen(GameScreen.instance, this);
		server = new OnlineScores();
	}

	public void prepare() {
		GameScreen.textBundle = ResourceManager.loadStringTable(9216);
		arrowImage = ResourceManager.getImage(8192);
	}

	/**
	 * Draws string left at the bottom-left corner and string right at the bottom-right corner;
	 * -1 draws none. The touch code reads them back to know which soft keys show.
	 */
	public void drawSoftKeys(int left, int right, Graphics g, boolean framed) {
		leftSoftCommand = left;
		rightSoftCommand = right;
		// Resets the clip to the whole screen first, so the keys draw even where a scene had
		// narrowed it.
		g.setClip(0, 0, screenWidth, screenHeight);
		GameScreen.font.selectFont(GameScreen.textGlyphs);
		// The shift binds after the subtraction, which centres the text in the bottom bar: a
		// 320-pixel screen, a 20-pixel bar and a 12-pixel font give y = 320 - 4 = 316, used as the
		// BOTTOM anchor.
		int y = screenHeight - (GameScreen.barHeight - GameScreen.font.getHeight() >> 1);
		if (left != -1) {
			GameScreen.font.drawString(g, GameScreen.textBundle.getString(left), 4, y, Graphics.BOTTOM | Graphics.LEFT);
		}
		if (right != -1) {
			GameScreen.font.drawString(g, GameScreen.textBundle.getString(right), screenWidth - 4, y, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	/**
	 * Fills a panel in colour with a white frame.
	 */
	public void drawPanel(Graphics g, int x, int y, int w, int h, int colour) {
		g.setColor(0xffffff);
		g.fillRect(x, y, w, h);
		g.setColor(colour);
		// The inner fill leaves a 2-pixel white border; e.g. a 100 by 40 panel at 0,0 gets its
		// colour from 2 to 98 across and 2 to 38 down.
		g.fillRect(x + 2, y + 2, w - 4, h - 4);
	}

	/**
	 * Frame timing: update marks a frame, getDelta is the time between the last two marks and
	 * getFrameTime the time since the last one, in milliseconds.
	 */
	public static class Clock {
		private long last = System.currentTimeMillis();
		private int delta;

		public void update() {
			long now = System.currentTimeMillis();
			// getDelta keeps this value until the next update; e.g. marks at 1000 and 1033 ms give
			// 33.
			delta = (int) (now - last);
			last = now;
		}

		public int getDelta() {
			return delta;
		}

		public void reset() {
			last = System.currentTimeMillis();
			// Restarts the frame time from now, so time that passed before the reset is not
			// counted as a frame.
			delta = 0;
		}

		public int getFrameTime() {
			// Unlike getDelta, this value keeps growing until the next update.
			return (int) (System.currentTimeMillis() - last);
		}
	}
}
