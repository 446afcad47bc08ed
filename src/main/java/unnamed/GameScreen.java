/*
 * Drives the app's screen: a staged loader while the intro plays, then scene rendering, frame
 * pacing, sounds and touch dispatch. During the intro, each paint call runs initPhase for the
 * current GameConstants.loadStep, advances the step and draws a progress bar; once the bar is
 * full, paint renders sceneManager instead and sleeps to hold roughly 80 ms per frame. update
 * watches for width changes, which it handles like suspend and resume events, and turns touch
 * events into onTouchDown and onTouchUp. The touch handlers test the point against button boxes
 * from layoutButtons, list rows at listY and HostageGame cells, then send key codes to
 * sceneManager that depend on sceneId, screenMode and state. Most of this state is static and
 * shared with other classes.
 */
package unnamed;

import main.GameMIDlet;

public class GameScreen extends ScreenBase {
	private Keypad sounds;
	public GameConstants engine;
	public SplashScreen splashScreen;
	/**
	 * playSound and resumeMusic do nothing while this is false.
	 */
	public static boolean soundOn;
	private boolean waitingStart;
	public static int[] listY;
	public static int[] buttonX;
	public static int[] buttonY;
	public static TextRenderer textRenderer;
	/**
	 * Indices into buttonX and buttonY; slotCount (21) sizes those arrays, so SLOT_20 is the last
	 * valid index.
	 */
	public static byte SLOT_0 = 0;
	public static byte SLOT_1 = 1;
	public static byte SLOT_2 = 2;
	int lastSound;
	public static byte SLOT_3 = 3;
	public static byte SLOT_4 = 4;
	public static byte SLOT_5 = 5;
	public static byte SLOT_6 = 6;
	public static byte SLOT_7 = 7;
	public static byte SLOT_8 = 8;
	public static byte SLOT_9 = 9;
	public static byte SLOT_10 = 10;
	public static byte SLOT_11 = 11;
	public static byte SLOT_12 = 12;
	public static byte SLOT_13 = 13;
	public static byte SLOT_14 = 14;
	public static byte SLOT_15 = 15;
	public static byte SLOT_16 = 16;
	public static byte SLOT_17 = 17;
	public static byte SLOT_18 = 18;
	public static byte SLOT_19 = 19;
	public static byte SLOT_20 = 20;
	private boolean loaded;
	public static Keypad soundBank;
	private boolean suspendRequested;
	/**
	 * Set when a state-4 touch presses cell 4, 5 or 8, and cleared on every touch up.
	 */
	public static boolean actionTaken;
	/**
	 * Set by a suspend event when pauseOnSuspend is on, except in scene index 2; while true, paint
	 * shows only the pause text and the next touch resumes the scene.
	 */
	static boolean suspended;
	/**
	 * resizing makes onEvent fire once per width change rather than every update; sizeChanged
	 * makes onTouchDown ignore touches until the width matches again.
	 */
	private static boolean resizing;
	private static boolean sizeChanged;
	/**
	 * Every button's hit box has this fixed size, widened on each side by the offset that
	 * hitButton gets.
	 */
	public static int buttonWidth = 50;
	public static int buttonHeight = 50;
	/**
	 * Set by state-7 touches to the slot that was hit; slotPending is cleared on every touch up.
	 */
	public static byte selectedSlot;
	public static boolean slotPending;
	/**
	 * Last touch position, stored by update before it calls the touch handler.
	 */
	public static int touchX;
	public static int touchY;
	public static int touchAction;
	byte lastInput;
	public static byte iconSize = 12;
	public static int sleepMillis = 0;
	public static int selectedIndex;

	int frameTime;

	public static int buttonSize = 50 + 20;
	public static int buttonHalf = 50;
	public static int barHeight = 32;
	public static Sprite[] bonusSprites;
	public static Sprite[] menuGlyphs;
	public static Sprite[] selectedGlyphs;
	public static Sprite[] textGlyphs;
	public static Sprite[] iconSprites;
	public static BitmapFont font;
	public static StringTable textBundle;
	public static GameScreen instance;
	public static byte phase;
	public SceneManager sceneManager;
	public ScrollPanel textPanel;

	public static int originX = 0;
	/**
	 * These are read once when the class loads; layoutButtons reads both again after the screen
	 * size and font height are known.
	 */
	public static int rowWidth = GameConstants.screenWidth;
	public static int rowHeight = GameConstants.fontHeight;

	int frameCount = 0;

	/**
	 * Runs only with sound on and not suspended. It plays sound 0 at intro phase 3 or in scene 1.
	 */
	private void resumeMusic() {

		if (soundOn && !suspended) {
			if (sceneManager.getCurrentIndex() == 0
					&& SplashScreen.phase == 3) {
				playSound((byte) 0);
			}

			if (sceneManager.getCurrentIndex() == 1) {
				playSound((byte) 0);
			} 

		}

	}

	/**
	 * Edges are inclusive, so the box covers width+1 by height+1 pixels; with startX 0 and width
	 * 50, x from 0 to 50 hits.
	 */
	public static boolean inside(int x, int y, int startX, int startY,
			int width, int height) {

		return x >= startX && x <= startX + width && y >= startY
				&& y <= startY + height;
	}

	/**
	 * Rebuilds buttonX and buttonY, the top-left corner of each slot, from the screen size and
	 * barHeight. It must run after those and fontHeight are set, as initPhase step 6 does. SLOT_17
	 * and SLOT_18 are left at 0 here.
	 */
	public static void layoutButtons() {

		buttonX = new int[slotCount];
		buttonY = new int[slotCount];

		buttonX[SLOT_2] = 0;
		buttonY[SLOT_2] = 0;

		buttonX[SLOT_3] = 0;
		buttonY[SLOT_3] = 0;

		buttonX[SLOT_19] = 5;
		buttonY[SLOT_19] = 5;

		// Right-hand slots are placed from the screen width: with width 240, SLOT_20 sits at x 200
		// and SLOT_1 at x 190.
		buttonX[SLOT_20] = GameConstants.screenWidth - 40;
		buttonY[SLOT_20] = 5;

		buttonX[SLOT_0] = 0;
		// The soft buttons sit on the bottom bar: with height 320 and barHeight 32, SLOT_0 and
		// SLOT_1 are at y 288.
		buttonY[SLOT_0] = GameConstants.screenHeight - barHeight;

		buttonX[SLOT_1] = GameConstants.screenWidth - buttonHalf;
		buttonY[SLOT_1] = GameConstants.screenHeight - barHeight;

		buttonX[SLOT_4] = 0;
		buttonY[SLOT_4] = 0;

		buttonX[SLOT_5] = 0;
		buttonY[SLOT_5] = 0;

		// Slots 6 to 16 form a fixed grid of 4, 4 and 3 buttons in rows at y 108, 163 and 219,
		// spaced about 55 pixels apart and not scaled to the screen.
		buttonX[SLOT_6] = 55;
		buttonY[SLOT_6] = 108;

		buttonX[SLOT_7] = 110;
		buttonY[SLOT_7] = 108;

		buttonX[SLOT_8] = 165;
		buttonY[SLOT_8] = 108;

		buttonX[SLOT_9] = 220;
		buttonY[SLOT_9] = 108;

		buttonX[SLOT_10] = 55;
		buttonY[SLOT_10] = 163;

		buttonX[SLOT_11] = 110;
		buttonY[SLOT_11] = 163;

		buttonX[SLOT_12] = 165;
		buttonY[SLOT_12] = 163;

		buttonX[SLOT_13] = 220;
		buttonY[SLOT_13] = 163;

		buttonX[SLOT_14] = 82;
		buttonY[SLOT_14] = 219;

		buttonX[SLOT_15] = 137;
		buttonY[SLOT_15] = 219;

		buttonX[SLOT_16] = 193;
		buttonY[SLOT_16] = 219;

		rowWidth = GameConstants.screenWidth;
		rowHeight = GameConstants.fontHeight;
	}

	/**
	 * Row i spans rowWidth from originX at height listY[i]. listY must be set before list screens
	 * take touches, and its length is the number of rows tested.
	 */
	private boolean hitSlot(int x, int y, int index) {
		return inside(x, y, originX, listY[index], rowWidth, rowHeight);
	}

	/**
	 * offset grows the box on every side: offset 20 turns a 50 by 50 button at (0,0) into a box
	 * from (-20,-20) that is 90 wide and 90 high.
	 */
	private boolean hitButton(int x, int y, int index, int offset) {
		return inside(x, y, buttonX[index] - offset, buttonY[index] - offset,
				buttonWidth + offset * 2, buttonHeight + offset * 2);
	}

	/**
	 * The box starts 10 left of and 20 above the sprite. It uses cellTouchWidth as width and
	 * cellTouchHeight as height.
	 */
	private boolean hitCell(int x, int y, int index) {
		return inside(x, y, HostageGame.spriteX[index] - 10,
				HostageGame.spriteY[index] - 20, HostageGame.cellTouchWidth,
				HostageGame.cellTouchHeight);
	}

	/**
	 * Tests a square of side 2*radius centred on the slot's stored point, not a true circle;
	 * onTouchDown passes half the font height as radius.
	 */
	private boolean hitCircle(int x, int y, int index, int radius) {

		return inside(x, y, buttonX[index] - radius, buttonY[index] - radius,
				radius * 2, radius * 2);
	}

	/**
	 * Static, so it touches no instance state; it only hands exit(false) to the MIDlet instance.
	 */
	public static void destroy() {
		GameMIDlet.getInstance().exit(false);
	}

	/**
	 * Sounds are defined only if absent, so repeated calls keep earlier definitions.
	 */
	public void initSounds() {
		if (sounds == null) {
			sounds = new Keypad(this, 7);
		}

		if (sounds.isDefined(0)) {
		} else
			sounds.define(0, 7171, 1, 1);

		if (sounds.isDefined(1)) {
		} else
			sounds.define(1, 7168, 1, 1);

		if (sounds.isDefined(2)) {
		} else
			sounds.define(2, 7169, 1, 1);

		if (sounds.isDefined(3)) {
		} else
			sounds.define(3, 7172 , 1, 1);

		if (sounds.isDefined(4)) {
		} else
			sounds.define(4, 7170 , 1, 1);

		if (sounds.isDefined(1)) {
		} else
			sounds.define(1, 7168 , 1, 1);

		// The cache flush runs on every call, even when all sounds were already defined.
		ResourceManager.flushCache();

	}

	/**
	 * Puts the screen into intro mode with loadStep 0 so that paint starts the staged load;
	 * instance makes the screen reachable statically.
	 */
	public GameScreen(DisplayHost owner) {
		super(owner);
		instance = this;
		introPlaying = true;
		wasInterrupted = false;
		GameConstants.loadStep = 0;
		phase = 1;

	}

	/**
	 * Shows the main menu's list n.
	 */
	public void openMenu(int n) {
		GameConstants.returnCode = n;
		SplashScreen.phase = 10;
		// splashScreen exists only after initPhase step 9, so this must not be called before then.
		splashScreen.changeScene(1, true);
	}

	/**
	 * These are the same sound steps that suspend event code 1 performs.
	 */
	public void disableSounds() {
		if (sounds != null) {
			sounds.stop(-1);
			sounds.setEnabled(false);
		}

	}

	@Override
	public void onEvent(int code) {
		// Code 0 reads the display size. Code 1 stops the sounds. Code 2 refreshes and resumes. Code
		// 5 re-enables the sounds. The base handler always runs last.
		if (code == 0) {

			setMode(1);
			GameConstants.screenWidth = (short) getDisplayWidth();
			GameConstants.screenHeight = (short) getDisplayHeight();

		} else {
			if (code == 1) {
				if (sounds != null) {
					sounds.stop(-1);
					sounds.setEnabled(false);
				}
				
				// sceneManager exists only from load step 4 onward, so every scene call here is
				// skipped during the intro and wasInterrupted records the suspend instead.
				if (!introPlaying) {
					if (!GameConstants.pauseOnSuspend) {
						sceneManager.suspend();
						
					}
				}				
				
				// With pauseOnSuspend the scene is not suspended now; the suspended flag makes
				// paint show the pause text and the next touch resume. In scene index 2 the flag
				// is cleared at once.
				if (!introPlaying) {
					if (GameConstants.pauseOnSuspend) {
						suspended = true;
						if(sceneManager.getCurrentIndex() == 2){
							suspended = false;
						}
					}
						
				}

				if (introPlaying)
					wasInterrupted = true;
			} else {
				if (code == 2) {
					refresh();								
					// While suspended, resume waits for the next touch; it is also skipped in
					// state 10.
					if (!suspended) {
						if (!introPlaying && GameConstants.state != 10) {
							sceneManager.resume();
						}
					}
				}else{
					if (code == 5) {
						if (sounds != null) {
							sounds.setEnabled(true);

						}
					} 
				}
				
				

			}

		}
		super.onEvent(code);
	}

	static boolean wasInterrupted;
	int retryCount = 5;
	int progress;

	/**
	 * Called once per intro paint, and loadStep rises by one per paint, so each block runs once in
	 * order. Step 4 creates sceneManager and engine, which steps 7, 9 and 10 use. Step 6 sets
	 * fontHeight before layoutButtons. Step 9 needs splashSettings from step 8.
	 */
	public void initPhase() {
		
		// Screen size is read on every step, so each step sees the current display size.
		GameConstants.screenWidth = (short) getDisplayWidth();
		GameConstants.screenHeight = (short) getDisplayHeight();
		if (GameConstants.loadStep == 4)
		{
			suspendRequested =false;
			suspended = false;
			engine = new GameConstants();

			sceneManager = new SceneManager();
			sceneManager.setup(5, engine);

		}
		if (GameConstants.loadStep == 6) {
			font = new BitmapFont();
			font.selectFont(textGlyphs);
			// altFontHeight is measured with textGlyphs and fontHeight with menuGlyphs. menuGlyphs
			// stays selected.
			GameConstants.altFontHeight = (byte) font.getHeight();
			font.selectFont(menuGlyphs);
			GameConstants.fontHeight = (byte) font.getHeight();
			TouchInput.setEnabled(true);
			TouchInput.setDragEnabled(false);
			layoutButtons();
		}
		if (GameConstants.loadStep == 7) {
			textRenderer = new TextRenderer(this);
			engine.setup();
			textPanel = new ScrollPanel(this);
			GameConstants.instance.prepare();
		}

		if (GameConstants.loadStep == 8) {
			initSounds();
			// frameDelay 70 and loop apply only to scene 0, the splash; scenes 1 and 2 are added
			// with null options.
			splashSettings = new Options();
			splashSettings.limitFrameRate = true;
			splashSettings.loop = true;
			splashSettings.frameDelay = 70;
		}
		if (GameConstants.loadStep == 9) {

			this.splashScreen = new SplashScreen();
			sceneManager.addScene(0, splashScreen, splashSettings);
			sceneManager.addScene(1, new MenuScreen(), null);
			sceneManager.addScene(2, new HostageGame(), null);
		}

		// loaded enables input in update and scene rendering in paint. The steps after 10 do
		// nothing here but keep the bar moving until step 20.
		if (GameConstants.loadStep == 10) {
			sceneManager.showScene(0, true);
			GameConstants.sceneId = 0;
			waitingStart = false;
			loaded = true;

		}

	}



	/**
	 * Built in step 8 and handed to scene 0 in step 9.
	 */
	Options splashSettings;

	public static int slotCount = 21;

	@Override
	public void update() {
		// A width change fires onEvent(1) once. When the width matches again, onEvent(2) fires
		// and input is reset.
		if (GameConstants.screenWidth != getWidth()) {
			if (!resizing) {
				sizeChanged = true;
				onEvent(1);
			}
			resizing = true;
			sizeChanged = true;
		} else {
			if (resizing) {
				onEvent(2);
				resetInput();
			}
			resizing = false;
			sizeChanged = false;
		}

		// Input is read only after loading has finished and while the width matches; in state 10
		// it is discarded instead.
		if (loaded) {
			if (GameConstants.screenWidth == getWidth()) {
				if (GameConstants.state != 10) {
					processInput();
					// Key 15 is sent as a press on every update while it is held down.
					if (isKeyDown((byte) 15)) {
						sceneManager.keyPressed(15);
					}
					if (TouchInput.hasEvent()) {
						lastInput = TouchInput.getPointer();
						// Only event types 1 and 3 are handled, as down and up; any other type is
						// ignored.
						switch (TouchInput.getEventType()) {

						case 1:
							touchX = TouchInput.getX();
							touchY = TouchInput.getY();
							onTouchDown(touchX, touchY);
							touchAction = 0;
							break;

						case 3:
							touchX = TouchInput.getX();
							touchY = TouchInput.getY();
							onTouchUp(touchX, touchY);
							touchAction = 0;

							break;

						}

					}

				} else
					resetInput();
			}
		}

	}

	/**
	 * Ignored while channel 0 still plays, so one sound is never started over another.
	 */
	public void playSound(byte sound) {
		if (soundOn) {

			// Sounds are created here if initSounds has not run yet, and setEnabled(true) undoes
			// an earlier disable before each play.
			if (sounds == null) {
				initSounds();
			}

			if (sounds.isPlaying(0)) {
			} else {

				sounds.setEnabled(true);
				sounds.play(0, sound);
				lastSound = sound;

			}
		}
	}

	/**
	 * True from construction until the load bar is full; it gates loading in paint and most scene
	 * calls in onEvent and onTouchDown.
	 */
	boolean introPlaying;

	@Override
	public void paint(Graphics g) {

		if (introPlaying) {
			g.setColor(0x000000);

			// The canvas is cleared first, then initPhase runs the current step before the counter
			// moves on.
			g.fillRect(0, 0, getWidth(), getHeight());
			initPhase();
			g.setColor(0);
			g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
			// The counter rises by one per paint and progress is loadStep*100/20, so after step 9
			// runs, loadStep is 10 and progress is 50; step 19 is the last to run before the bar
			// is full.
			if (GameConstants.loadStep < 100)
				GameConstants.loadStep++;
			progress = GameConstants.loadStep * 100 / 20;
			if (progress >= 100)
				progress = 100;
			
			g.setColor(0xffffff);
			// barWidth rounds the screen width down to a multiple of 100 and adds 4: width 240
			// gives 204, centred at x 18.
			int barWidth = ((GameConstants.screenWidth / 100) * 100) + 4;
			// The 15-pixel bar's top sits 40 pixels above the bottom of the screen.
			int barY = (GameConstants.screenHeight - (15 * 2)) - 10;
			int barX = (GameConstants.screenWidth - barWidth) >> 1;

			g.setColor(0x414141);
			fillRoundRect(g,barX, barY, barWidth, 15, 15, 15);
			g.setColor(0xffffff);
			fillRoundRect(g,barX + 1, barY + 1, barWidth - 2,
					15 - 2, 15 - 2, 15 - 2);
			g.setColor(0);
			// The fill is (barWidth/100)*progress, so barWidth 204 gives 2 pixels per percent and
			// 200 at full. Screens narrower than 100 give barWidth 4 and no fill.
			fillRoundRect(g,barX + 2, barY + 2, ((barWidth / 100) * progress),
					15 - 4, 15 - 4, 15 - 4);
	

			if (progress >= 100) {
				introPlaying = false;
				GameConstants.loadStep = 0;
				
			}
		}
		else
		{
			// Pause screen. In the y argument, the shift binds after the subtraction, so y is
			// (height - fontHeight)/2; for example, 320 and 16 give 152.
			if (suspended) {
				g.setColor( 255, 255, 255);
				g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
				font.selectFont(
						textGlyphs);
				font.drawString(
					g,
					GameScreen.textBundle.getString(8),
					GameConstants.screenWidth >> 1,
					GameConstants.screenHeight - GameConstants.fontHeight>>  1,
					Graphics.TOP | Graphics.HCENTER);

			} else {
				
				if (loaded && !waitingStart) {
					
					sceneManager.render(g);

					// Frame pacing: a frame time from 1 to 79 ms sleeps the rest of 80 ms (30 ms
					// sleeps 50), while 0 or 80 and above do not sleep.
					frameTime = GameConstants.timer.getFrameTime();
					if (frameTime > 0 && frameTime < 80) {
						sleepMillis = 80 - frameTime;
						try {
							Thread.sleep(sleepMillis);
						} catch (Exception ex) {
						}
					}
				}
			}
			
		}
	}

	long startTime = 0;
	long lastTime = 0;

	public void onTouchDown(int x, int y) {

		
		// Touches are ignored during the intro, while suspended and during a resize; a touch while
		// suspended skips all checks and reaches the resume block at the end.
		if (!introPlaying && !suspended && !sizeChanged)
		{
			// On the splash at phase 3, any touch sends 21 and moves the phase to 10, and no other
			// check runs.
			if (SplashScreen.phase == 3) {

				if ((SplashScreen.phase == 3)) {
					sceneManager.keyPressed(21);
					SplashScreen.phase = 10;

				} 
				return;
			}

			// Soft buttons are tested first, each only when its command is not -1; a hit returns
			// at once.
			if (GameConstants.leftSoftCommand != -1) {
				if (hitButton(x, y, SLOT_0, 0)) {
					sceneManager.keyPressed(27);
					return;
				}
			}
			

			if (GameConstants.rightSoftCommand != -1) {
				if (hitButton(x, y, SLOT_1, 0)) {
					sceneManager.keyPressed(29);
					return;
				}
			}

			// Scene 1 in screen modes 0, 5 and 8: a touched row sets selectedIndex and sends 27,
			// and the two circle slots send 1 and 6.
			if (GameConstants.sceneId == 1) {
				if (GameConstants.screenMode == 0 || GameConstants.screenMode == 5 || GameConstants.screenMode == 8) {

					for (int i = 0; i < listY.length; i++) {
						if (hitSlot(x, y, i)) {
							selectedIndex = i;
							sceneManager.keyPressed(27);
							
							return;

						}
					}
					if (hitCircle(x, y, SLOT_17, GameConstants.fontHeight >> 1)) {
						sceneManager.keyPressed(1);
						return;
					} else {
						if (hitCircle(x, y, SLOT_18, GameConstants.fontHeight >> 1)) {
							sceneManager.keyPressed(6);
							return;

						}

					}
				}
				// Modes 2 and 3: SLOT_2 and SLOT_3 with a 20-pixel margin send 1 and 6, and
				// SLOT_19 and SLOT_20 send 17 and 25.
				if (GameConstants.screenMode == 2 || GameConstants.screenMode == 3) {

					if (hitButton(x, y, SLOT_2, 20)) {
						sceneManager.keyPressed(1);
						return;
					} else if (hitButton(x, y, SLOT_3, 20)) {
						sceneManager.keyPressed(6);
						return;
					}

					if (hitButton(x, y, SLOT_19, 0)) {
						sceneManager.keyPressed(17);
						return;
					} else if (hitButton(x, y, SLOT_20, 0)) {
						sceneManager.keyPressed(25);
						return;
					}

				}
				// Mode 6: SLOT_4 and SLOT_5 with a 10-pixel margin send 2 and 5.
				if (GameConstants.screenMode == 6) {

					if (hitButton(x, y, SLOT_4, 10)) {
						sceneManager.keyPressed(2);
						return;
					}

					if (hitButton(x, y, SLOT_5, 10)) {
						sceneManager.keyPressed(5);
						return;
					}

				}

			}

			// In scene 2, state 4 tests the corner buttons first (10 and 23), then cell 5, then
			// cells 0 to 7, then cell 8; cells 4, 5 and 8 also record the pressed button and set
			// actionTaken.
			if (GameConstants.sceneId == 2) {
				
				if (GameConstants.state == 4) {
					if (hitButton(x, y, SLOT_19, 0)) {
						sceneManager.keyPressed(10);
						return;
					} else if (hitButton(x, y, SLOT_20, 0)) {
						sceneManager.keyPressed(23);
						return;
					} else {

						if (hitCell(x, y, 5)) {
							sceneManager.keyPressed(27);
							HostageGame.setPressedButton(5);
							actionTaken = true;
							return;

						}
						// Cells 0, 1, 2, 3, 6, 7 and 4 are tested only while the end panel is
						// hidden; cell 8 is tested either way and hides the panel.
						if (!HostageGame.endPanelShown) {

							if (hitCell(x, y, 0)) {
								sceneManager.keyPressed(17);
								return;
							} else {
								if (hitCell(x, y, 1)) {
									sceneManager.keyPressed(18);
									return;
								} else {
									if (hitCell(x, y, 2)) {
										sceneManager.keyPressed(19);
										return;
									} else {
										if (hitCell(x, y, 3)) {
											sceneManager.keyPressed(22);
											return;

										} else {
											if (hitCell(x, y, 6)) {
												sceneManager.keyPressed(20);
												return;
											} else {
												if (hitCell(x, y, 7)) {
													sceneManager.keyPressed(21);
													return;
												} else if (hitCell(x, y, 4)) {
													sceneManager.keyPressed(24);
													HostageGame
															.setPressedButton(4);
													actionTaken = true;
													return;

												}
											}
										}
									}
								}
							}
						}

						if (hitCell(x, y, 8)) {
							sceneManager.keyPressed(21);
							HostageGame.setPressedButton(8);
							actionTaken = true;
							HostageGame.endPanelShown = false;
							return;

						}

					}

				} 
			
				// State 2 maps list rows as in scene 1; only with menuIndex 2 are SLOT_2 (no
				// margin) and SLOT_3 (20-pixel margin) tested.
				if (GameConstants.state == 2) {
					for (int i = 0; i < listY.length; i++) {
						if (hitSlot(x, y, i)) {
							selectedIndex = i;
							sceneManager.keyPressed(27);
							return;

						}
					}
					if(HostageGame.menuIndex==2){

					if (hitButton(x, y, SLOT_2, 0)) {
						sceneManager.keyPressed(1);
						return;
					} else {
						if (hitButton(x, y, SLOT_3, 20)) {
							sceneManager.keyPressed(6);
							return;

						}
					}
					}

				}
			}

			// States 3 and 7 are checked whatever the scene is.
			if (GameConstants.state == 3) {

				if (hitButton(x, y, SLOT_2, 0)) {
					sceneManager.keyPressed(1);
					return;
				} else {
				
						if (hitButton(x, y, SLOT_3, 20)) {
							sceneManager.keyPressed(6);
							return;	
						}
					
				}

			}

			// No state-7 branch returns, so every later box is still tested; each hit sends its
			// key and sets selectedSlot with slotPending.
			if (GameConstants.state == 7) {

				if (hitButton(x, y, SLOT_15, 0)) {
					sceneManager.keyPressed(16);
					selectedSlot = SLOT_15;
					slotPending = true;
				}
				if (hitButton(x, y, SLOT_6, 0)) {
					sceneManager.keyPressed(17);
					selectedSlot = SLOT_6;
					slotPending = true;
				}

				if (hitButton(x, y, SLOT_7, 0)) {
					sceneManager.keyPressed(18);
					selectedSlot = SLOT_7;
					slotPending = true;
				}
				if (hitButton(x, y, SLOT_8, 0)) {
					sceneManager.keyPressed(19);
					selectedSlot = SLOT_8;
					slotPending = true;
				}
				if (hitButton(x, y, SLOT_9, 0)) {
					sceneManager.keyPressed(20);
					selectedSlot = SLOT_9;
					slotPending = true;
				}
				if (hitButton(x, y, SLOT_10, 0)) {
					sceneManager.keyPressed(21);
					selectedSlot = SLOT_10;
					slotPending = true;
				}
				if (hitButton(x, y, SLOT_11, 0)) {
					sceneManager.keyPressed(22);
					selectedSlot = SLOT_11;
					slotPending = true;
				}
				if (hitButton(x, y, SLOT_12, 0)) {
					sceneManager.keyPressed(23);
					selectedSlot = SLOT_12;
					slotPending = true;
				}
				if (hitButton(x, y, SLOT_13, 0)) {
					sceneManager.keyPressed(24);
					selectedSlot = SLOT_13;
					slotPending = true;
				}
				if (hitButton(x, y, SLOT_14, 0)) {
					sceneManager.keyPressed(25);
					selectedSlot = SLOT_14;
					slotPending = true;
				}
				if (hitButton(x, y, SLOT_16, 0)) {
					sceneManager.keyPressed(3);
					selectedSlot = SLOT_16;
					slotPending = true;
				}

			}
			

		}
		// Reached when no branch returned; a touch while suspended resumes the scene and music.
		if (suspended) {
			suspended = false;
			sceneManager.resume();
			resumeMusic();
		}
		
	}

	public void onTouchUp(int x, int y) {
		// command stays 0 unless a soft button is hit.
		int command = 0;
		actionTaken = false;
		slotPending = false;

		// swapSoftKeys switches which soft button releases 27 and which releases 29, while
		// onTouchDown always presses 27 for SLOT_0 and 29 for SLOT_1.
		if (hitButton(x, y, SLOT_0, 0)) {
			if (GameMIDlet.swapSoftKeys)
				command = 29;
			else
				command = 27;
			sceneManager.keyReleased(command);
		}

		if (hitButton(x, y, SLOT_1, 0)) {
			if (GameMIDlet.swapSoftKeys)
				command = 27;
			else
				command = 29;
			sceneManager.keyReleased(command);
		}

		// In scene 1, every touch up also releases command, which is 0 when neither soft button
		// was hit.
		if (GameConstants.sceneId == 1) {
			sceneManager.keyReleased(command);

		}

		if (GameConstants.sceneId == 2) {
			{
				// Only cells 0, 1, 2, 3, 6 and 7 send releases, with the same codes as their
				// presses; cells 4, 5 and 8 get no release.
				if (GameConstants.state == 4) {
					if (hitCell(x, y, 0)) {
						sceneManager.keyReleased(17);
					} else {
						if (hitCell(x, y, 1)) {
							sceneManager.keyReleased(18);
						} else {
							if (hitCell(x, y, 2)) {
								sceneManager.keyReleased(19);
							} else {
								if (hitCell(x, y, 3)) {
									sceneManager.keyReleased(22);
								} else {
									if (hitCell(x, y, 6)) {
										sceneManager.keyReleased(20);
									} else {
										if (hitCell(x, y, 7)) {
											sceneManager.keyReleased(21);

										}
									}
								}
							}
						}
					}
				}
			}
		}

	}

}
