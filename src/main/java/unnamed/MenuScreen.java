/*
 * Drives the main menu by one number, GameConstants.screenMode: showList sets it and fills the
 * ListMenu for lists up to 3, onPaintBegin draws whatever that number selects, and onKeyPressed
 * acts on keys according to it. The ListMenu is built on the first focus and dropped when the
 * scene is left, so showList, painting and key handling all expect a focus to come first. Choosing
 * the PLAY row sets the loading state and asks for scene 2, while list 7 starts the connection
 * before the scores can be drawn.
 */
package unnamed;

/**
 * The main menu, scene 1. Like HostageGame's pause menu it shows lists through its own ListMenu:
 * 0 the menu, 2 help, 3 the quit question; lists 6 (high scores) and 7 (online scores) are drawn
 * by the score screen. The list shown is GameConstants.screenMode.
 */
public class MenuScreen extends GameScene {
	ListMenu menu;
	GameConstants engine;
	GameScreen screen;
	ConnectingScreen connection;

	public MenuScreen() {
		// SceneManager.setup must have stored the shared object before this scene is built, since
		// the constructor casts it at once.
		this.engine = (GameConstants) getSharedData();
		this.screen = GameScreen.instance;
		this.connection = new ConnectingScreen(this.engine);
	}

	@Override
	protected void onFocus(boolean paused) {
		if (!paused) {
			if (this.menu == null) {
				this.menu = new ListMenu(this.engine);
				this.menu.allocate(8, 4);
			}
			this.menu.loadArrows();
			// After a new high score, list 6 shows first; otherwise the list named by
			// GameConstants.returnCode.
			this.showList(ScoreScreen.newHighScore ? 6 : GameConstants.returnCode, true);
		}
	}

	@Override
	protected void onStateChanged(boolean entering) {
		if (!entering && this.menu != null) {
			this.menu.releaseArrows();
			// Clearing menu makes the next focus build a new ListMenu.
			this.menu = null;
		}
	}

	/**
	 * Sets up list for showing, as HostageGame.showMenu does for the pause menu.
	 */
	void showList(int list, boolean reset) {
		GameConstants.screenMode = list;
		GameScreen.font.selectFont(GameScreen.textGlyphs);
		if (list == 7) {
			// pendingAction is set before the thread starts, so the connection knows which request
			// to run.
			ConnectingScreen.pendingAction = 7;
			this.connection.startThread();
		}
		// Lists above 3 get no ListMenu setup; they are drawn elsewhere in onPaintBegin.
		if (list > 3) {
			return;
		}
		this.menu.setRowCount(8);
		this.menu.setMode(0);
		if (reset) {
			this.menu.lists[list].reset();
		}
		this.menu.computeLayout(5);
		switch (list) {
			case 0: {
				// PLAY starts the game; the others open lists 6, 7, 2 and 3.
				int[] actions = {13, 46, 49, 16, 22};
				int[] values = {-1, 6, 7, 2, 3};
				this.menu.setItemData(0, actions, values, -1, -1, actions.length, -1, -1, -1, -1);
				this.menu.setItemValues(0, actions, actions.length);
				break;
			}
			case 2:
			case 3: {
				// Counts the text rows that fit below a 60-pixel margin, each row altFontHeight
				// plus a quarter; e.g. a 320-pixel screen and a 16-pixel font give 260 / 20 = 13
				// rows.
				int rows = (GameConstants.screenHeight - 60) / (GameConstants.altFontHeight + (GameConstants.altFontHeight >> 2));
				this.screen.textPanel.setText(GameScreen.textBundle.getString(list == 2 ? 51 : 45), rows, false);
				if (list == 2) {
					this.menu.setItemData(2, null, null, 16, -1, 0, -1, 0, -1, 1);
				} else {
					this.menu.setItemData(3, null, null, -1, -1, 0, -1, 0, 2, 3);
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onPaintBegin(Graphics g) {
		// Marks a frame on the shared clock before anything is drawn.
		GameConstants.timer.update();
		g.setColor(0);
		g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
		switch (GameConstants.screenMode) {
			case 6:
				GameConstants.scoreScreen.drawScreen(g, 6);
				break;
			case 7:
				// Until the connection reports done, a connecting view is shown in place of the
				// scores.
				if (this.connection.done) {
					GameConstants.scoreScreen.drawScreen(g, 7);
				} else {
					this.connection.drawConnecting(g);
				}
				break;
			default:
				this.menu.paintWithOverlay(g, GameConstants.screenMode);
				break;
		}
	}

	@Override
	protected void onKeyPressed(int keyCode) {
		int list = GameConstants.screenMode;
		switch (list) {
			case 0:
				if (keyCode == 1 || keyCode == 18) {
					this.menu.selectPrevious(0);
				} else if (keyCode == 6 || keyCode == 24) {
					this.menu.selectNext(0);
				} else if (keyCode == 21 || keyCode == 27) {
					// Confirm first copies GameScreen.selectedIndex into the list, so the row
					// acted on is the one GameScreen reports.
					this.menu.lists[0].selected = GameScreen.selectedIndex;
					// Rows are told apart by their label key; 13 is the PLAY row set up in
					// showList.
					if (this.menu.cells[this.menu.lists[0].selected].labelKey == 13) {
						GameConstants.state = 4;
						GameConstants.loading = true;
						GameConstants.loadTicks = 0;
						this.changeScene(2, true);
					} else if (this.menu.hasValue(0)) {
						// Other rows open the list stored as their value, e.g. the second row
						// opens list 6.
						this.showList(this.menu.getValue(0), true);
					}
				}
				break;
			case 2:
			case 3:
				if (keyCode == 1 || keyCode == 18) {
					this.screen.textPanel.scroll(true);
				} else if (keyCode == 6 || keyCode == 24) {
					this.screen.textPanel.scroll(false);
				} else if (keyCode == 25 && list == 2) {
					// Only in list 2 does key 25 toggle the flag, once per press.
					GameConstants.cheatEnabled = !GameConstants.cheatEnabled;
					this.menu.fadeTimer = 0;
				} else if (keyCode == 27 && list == 3) {
					GameScreen.destroy();
				} else if (keyCode == 29 && this.menu.hasExtra(list)) {
					// Opens the list stored as this list's extra value with reset false, so its
					// earlier selection is kept.
					this.showList(this.menu.getExtra(list), false);
				}
				break;
			default:
				if (keyCode == 29 || keyCode == 15) {
					// Cleared first, because onFocus would otherwise reopen list 6 on the next
					// focus.
					ScoreScreen.newHighScore = false;
					this.showList(0, true);
				}
				break;
		}
	}
}
