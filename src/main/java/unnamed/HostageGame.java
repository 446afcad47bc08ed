/*
 * Runs a shooting game on six cells in two rows of three, where goons (kind 1) shoot back and
 * hostages (kind 0) cost points and lives when hit. onPaintBegin drives each frame. While loading
 * it fills the loading bar; otherwise it draws the current state and then, in state 4, runs one
 * game tick that sleeps, spawns targets through spawnTarget and ages them through updateTargets.
 * Keys 17–22 fire into cells through fireLane, which changes the same target, score and ammo
 * fields that the tick and the draw methods read. The level (difficulty 1–4) sets cell positions,
 * background, weapons, spawn rate and length, while the pause menu, score screen and online
 * screens share GameConstants.state with play.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import main.GameMIDlet;

public class HostageGame extends GameScene {
    /**
     * Pause and options menu, shared through the class. onFocus(false) builds it and leaving the
     * scene drops it. State 2 painting, handleKeyMenu, showMenu and releaseResource(2) read it
     * without a null check, so it must exist whenever those run.
     */
    public static ListMenu pauseMenu;
    /**
     * Id of the list pauseMenu shows. showMenu builds list 0 (main rows), 2 (help text) and 3
     * (leave prompt), and the menu key handlers act on the list with this id.
     */
    public static int menuIndex;
    public static int menuPrevIndex;
    /**
     * Set once a game-over panel is drawn, after which drawButtons shows button 0 instead of
     * button 1. Nothing in this class clears it.
     */
    public static boolean endPanelShown;
    /**
     * Shared score. Goon kills add 1000 or 500 in updateTargets, and hostage hits take 500 only
     * when at least 500 is there, so these steps never push it below 0. startLevel keeps it and
     * resetLevel zeroes it; a positive score at the end of a game opens the score screen.
     */
    public static int score;
    public static int pressedButton;
    public static int pressedFrame;
    /**
     * Button frames fetched at loading tick 5 by processMenuCommand and dropped by
     * releaseResource(4); drawButtons draws the pressed frame from this array.
     */
    public static Sprite[] buttonSprites;
    public static Sprite[] buttonCopies;
    /**
     * runGameLoop moves to the next level once levelRepeat exceeds this. With 1, a finished level
     * takes two level-end passes, 2 s apart, before the next one starts.
     */
    public static int maxLevelRepeats = 1;
    public static int unusedCounter = 0;
    public static int cellTouchHeight = 120;
    public static int cellTouchWidth = 50;
    /**
     * Button anchors filled by computeLayout. Indices 0–2 are the top row and 6, 7 and 3 the
     * bottom row, each left to right; 4 and 8 are the bottom-right button and 5 the bottom-left
     * one.
     */
    public static int[] spriteX = new int[9];
    public static int[] spriteY = new int[9];
    public static int hudMargin = 10;
    public static int hudSpacing = 50;
    /**
     * The menu id that showMenu replaced most recently.
     */
    int lastMenuIndex;
    /**
     * Keeps the score-screen preparation in onPaintBegin to one run per load.
     */
    public boolean introDone;
    /**
     * spawnTarget runs only while this is set. runGameLoop clears it 20 ticks before each level
     * ends, and startLevel sets it again.
     */
    boolean timerRunning;
    byte activeTargets;
    Image imgGunRight;
    Image imgFlashSide;
    Image imgFlashRight;
    Image imgFlashCentre;
    Image imgEmptyGun;
    Image imgEmptyGunBlink;
    Image imgTitleBg;
    Image imgTitleText;
    Image imgTitleFoot;
    boolean bonusActive;
    byte bonusTimer;
    /**
     * Set by each fireLane that reaches an occupied cell and cleared at the start of the next game
     * tick.
     */
    boolean flagShot;
    /**
     * Set when the level clock runs out or by the cheat key. runGameLoop's level-end passes clear
     * it, and drawGame shows the level-end panel while it is set.
     */
    boolean levelDone;
    /**
     * Cell index of the latest spawn, computed as row × 3 + column.
     */
    int laneCursor;
    short laneCol;
    short laneRow;
    /**
     * Game ticks counted at difficulty 1 since the last inactive spawn; spawnTarget restarts the
     * count once it passes 80 and a spawn is made inactive.
     */
    short sinceLastCar;
    /**
     * Goons and hostages hit during this level. goonsShot also decides when bonuses become ready,
     * and startLevel and resetLevel zero both counts.
     */
    short goonsShot;
    short hostagesShot;
    /**
     * hitFlag asks drawGame for one hit mark at shotX, shotY; drawGame clears it once drawn.
     */
    boolean hitFlag;
    boolean missFlag;
    /**
     * Stops spawning, target updates and firing. It is set when hostages run out or when level 4's
     * clock ends, and only resetLevel and startLevel clear it.
     */
    boolean gameOver;
    boolean finalWin;
    /**
     * Set on the tick a goon fires. drawGame tiles the explosion image over the screen and clears
     * it, and the next updateTargets pass clears it as well.
     */
    boolean explodeFlag;
    /**
     * Ticks between spawns: 10 after resetLevel, then 9, 8 and 5 from startLevel at levels 2–4.
     * ticksSinceSpawn counts up to it and restarts at each spawn.
     */
    short spawnInterval;
    short ticksSinceSpawn;
    int spawnedLane;
    int spawnX;
    int spawnY;
    Image imgSprite0;
    Image imgExplode;
    Image imgPop0;
    Image imgHitMark;
    Image imgHudLeft;
    Image imgHudTop;
    Image imgHudHeart;
    Image imgHudNum;
    Image imgHostageBonus;
    Image imgBonusBlink;
    int blinkCounter;
    Image imgGunCentre;
    Image imgGunSide;
    boolean endPending;
    boolean needRedraw;
    /**
     * Points for a goon killed before or after age reaches its delay; resetLevel sets them to 1000
     * and 500.
     */
    short quickKillScore;
    short lateKillScore;
    /**
     * runGameLoop sets a Ready flag when goonsShot passes a threshold. spawnTarget consumes it by
     * moving the bonus onto a cell and setting the matching Pending flag, which clears when that
     * cell is shot, caught in a volley or expires.
     */
    boolean goonBonusReady;
    boolean goonBonusPending;
    boolean hostageBonusReady;
    boolean hostageBonusPending;
    boolean ammoBonusReady;
    boolean ammoBonusPending;
    /**
     * Weapon, 1 or 2, whose rounds the current ammo pickup refills; spawnTarget chooses it.
     */
    short ammoBonusWeapon;
    boolean timeUp;
    /**
     * Set after the hostage-loss ending has played, so runGameLoop does not repeat it; resetLevel
     * clears it.
     */
    boolean bossDone;
    /**
     * Step of the hostage-loss ending: 0, 1, then 2, a second apart. drawGame draws explosion
     * tiles at step 0 and the result panel from step 2.
     */
    short endStage;
    Image carImgA;
    Image carImgB;
    boolean topVolleyHit;
    boolean bottomVolleyHit;
    /**
     * Set when level 4's 700 ticks run out. drawGame then shows the result panel without waiting
     * for endStage, and key 21 leaves the game.
     */
    boolean lastLevelFlag;
    /**
     * Point that drawGame offsets by 15 on each axis to centre the hit mark. fireLane sets it from
     * the fired cell's laneX and laneY, with offsets that depend on the difficulty.
     */
    int shotX;
    int shotY;
    /**
     * Set by every shot and cleared by the next drawGame, so each shot's hit mark shows for one
     * frame.
     */
    boolean shotPending;
    /**
     * While set, drawGame blinks the empty-gun image in the middle of the screen.
     */
    boolean emptyGunBlink;
    short blinkTick;
    /**
     * Highest weapon that can fire: 0 at level 1, 1 at levels 2 and 3, and 2 at level 4.
     */
    byte maxWeapon;
    /**
     * Held weapon, 0–2. It indexes rounds, clipRounds and fireLane's damage table, and runGameLoop
     * drops it back to 0 whenever its rounds run out.
     */
    int weapon;
    Image imgSpare1;
    Image imgGoonBonus;
    Image imgSpare2;
    Image imgMuzzleFlash;
    /**
     * While set, drawGame shows the title images instead of the level. runGameLoop sets it on the
     * first level-end pass and clears it when the next level starts.
     */
    boolean levelIntro;
    /**
     * Level-end passes so far in this level, compared against maxLevelRepeats.
     */
    int levelRepeat;
    Image imgGoons;
    Image imgHostages;
    /**
     * Hostages left, from 0 to maxHostages. A hostage hit or volley takes one, a goon shot takes
     * one once goonsLeft is 0, and a hostage bonus gives one back. Reaching 0 starts the game-over
     * ending.
     */
    byte hostagesLeft;
    /**
     * Goon shots the player can still absorb, from 0 to maxGoons. Each goon shot takes one of
     * these before hostagesLeft is touched, and a goon bonus gives two back.
     */
    byte goonsLeft;
    int loadPercent;
    int endBlinkTick;
    /**
     * Set when weapon 2 fires at level 4. runGameLoop then plays the bossStep ticks, followed by
     * the retreatStep ticks (bossRetreat), which end in a volley at the row of attackLane.
     */
    boolean bossAttack;
    short bossStep;
    boolean bossRetreat;
    byte retreatStep;
    /**
     * Cell index 0–5 that the boss attack aims at; 0–2 send the volley to the top row and 3–5 to
     * the bottom row.
     */
    byte attackLane;
    short attackSide;
    boolean warmupFlag;
    /**
     * 0 until the first bottom-row volley swaps the car image in, then 1, so the swap happens
     * once.
     */
    byte carStage = 0;
    boolean loadedOnce = false;
    boolean startFlag = true;
    String[] textLines = null;
    boolean leftHeld = false;
    boolean rightHeld = false;
    int spareCounter = 0;
    boolean flashFlag = false;
    boolean extraFlag = false;
    /**
     * Rounds that one reload or pickup gives each weapon, indexed by weapon: 6, 5 and 1.
     */
    byte[] clipRounds = {6, 5, 1};
    /**
     * Rounds left per weapon. Weapon 0 starts with 6 and key 24 refills it; weapons 1 and 2 gain
     * rounds only from ammo pickups, 5 and 1 at a time. resetLevel and startLevel refill only
     * weapon 0.
     */
    short[] rounds = {6, 0, 0};
    int stageCounter = 0;
    /**
     * One flag per hostage frame (a target's hostageFrame), set to 1 while a live hostage uses it, so
     * a new hostage takes a frame no live one holds.
     */
    byte[] hostageFrameUsed = new byte[3];
    /**
     * The same for goon frames, indexed by goonFrame: frames 0–2 below difficulty 4 and 0–3 at
     * difficulty 4.
     */
    byte[] goonFrameUsed = new byte[8];
    Random rng = new Random();
    /**
     * Top-left position of each cell for the current difficulty, set by setLevelPositions. Cells
     * 0–2 are the top row left to right and 3–5 the bottom row.
     */
    int[] laneX = new int[6];
    int[] laneY = new int[6];
    private final byte maxTargets = 5;
    String spaceText = " ";
    Vector effectList = new Vector(1, 1);
    Vector soundList = new Vector(1, 1);
    int timerA = 0;
    int timerB = 0;
    int timerC = 0;
    int timerD = 0;
    int barX = 8;
    int panelX = 0;
    int barW = 8;
    int panelY = 0;
    int barH = 175;
    int panelGap = 230;
    int panelPadding = 12;
    String textA = "";
    String textB = "";
    String textC = "";
    /**
     * Raised only by the cheat key. With cheats on, it picks the background that drawCurrentState
     * loads; resetLevel sets it back to 1.
     */
    public int currentLevel = 1;
    GameConstants engine;
    GameScreen screen;
    /**
     * Drives the connecting screen of state 12 and the thread started from state 11.
     */
    ConnectingScreen connection;
    MenuLayout layout;
    byte laneCount;
    /**
     * Gates the game tick and the game keys; the constructor sets it.
     */
    boolean running;
    /**
     * Milliseconds slept per normal game tick: 200 after resetLevel, then 15 less at each
     * startLevel.
     */
    short frameDelay;
    /**
     * Starting and highest hostage and goon counts; the HUD bars divide by the same 5 and 4.
     */
    byte maxHostages;
    byte maxGoons;
    /**
     * Multipliers for the next goon, hostage and ammo bonus thresholds, which are 15, 20 and 7
     * times these in goonsShot. Each one rises when its bonus becomes ready.
     */
    short bonusLevelA;
    short bonusLevelB;
    short bonusLevelC;
    byte bossTimer;
    short shotCooldown;
    boolean showBossFace;
    byte shotCooldown2;
    byte flashTimer;
    boolean cheatFlag;
    byte maxClip;
    byte clipStep;
    boolean musicOn;
    short weaponCount;
    /**
     * Normal ticks since the level started. Below 15 the opening panel shows, above 15 keys act,
     * above 25 targets spawn, and the level's limit ends the level.
     */
    short levelTicks;
    /**
     * Only its centerHeld flag is used in this class, to choose the centre gun.
     */
    EntityState cursorSprite;
    short screenW;
    short screenH;
    /**
     * Backgrounds for levels 1–4 at index difficulty − 1, filled by the loadBgImage methods and
     * emptied by the matching free methods.
     */
    Image[] levelImages;
    /**
     * One EntityState per cell, laneCount of them, reused from spawn to spawn.
     */
    EntityState[] targets;
    /**
     * Current level 1–4. It picks cell positions, the drawing routine, level length, weapons and
     * spawn rate.
     */
    byte difficulty;

    /**
     * Builds the scene on the engine's shared data, forces touch mode and state 4, creates the
     * cells and ends with resetLevel, which sets most of the play fields again.
     */
    public HostageGame() {
        this.engine = (GameConstants) getSharedData();
        Config.touchMode = true;
        GameConstants.state = 4;
        this.screen = GameScreen.instance;
        this.connection = new ConnectingScreen(this.engine);
        resetScores();
        this.layout = new MenuLayout(this);
        this.laneCount = 6;
        this.running = true;
        this.frameDelay = 500;
        this.maxHostages = 5;
        this.maxGoons = 4;
        this.bonusLevelA = 1;
        this.bonusLevelB = 1;
        this.bonusLevelC = 1;
        this.bossTimer = 0;
        this.shotCooldown = -101;
        this.showBossFace = true;
        this.shotCooldown2 = 0;
        this.flashTimer = 0;
        this.cheatFlag = false;
        this.maxClip = 6;
        this.clipStep = 2;
        this.musicOn = false;
        this.weaponCount = 3;

        // currentLevel is still 1 at this point, so difficulty becomes 1 whether cheats are on or
        // not.
        if (GameConstants.cheatEnabled) {
            switch (this.currentLevel) {
                case 1:
                    this.difficulty = 1;
                    break;
                case 2:
                    this.difficulty = 2;
                    break;
                case 3:
                    this.difficulty = 3;
                    break;
                case 4:
                    this.difficulty = 4;
                    break;
                default:
                    break;
            }
        } else {
            this.difficulty = 1;
        }
        this.levelTicks = 0;
        // cursorSprite and the targets must exist before resetLevel, which writes centerHeld and
        // calls init on each cell.
        this.cursorSprite = new EntityState(this);
        this.screenW = GameConstants.screenWidth;
        this.screenH = GameConstants.screenHeight;
        this.levelImages = new Image[4];
        this.musicOn = false;
        // laneX and laneY are still all zero here. resetLevel fills them through setLevelPositions
        // and copies them to the cells again.
        this.targets = new EntityState[this.laneCount];
        for (byte cell = 0; cell < this.laneCount; ++cell) {
            this.targets[cell] = new EntityState(cell);
            this.targets[cell].x = this.laneX[cell];
            this.targets[cell].y = this.laneY[cell];
        }
        this.resetLevel();
    }

    /**
     * Fires the held weapon into cell lane − 1, where lane is 1–6 and 1–3 is the top row. It sets
     * the hit-mark spot, marks the cell, damages a goon or costs a hostage, grants any bonus the
     * cell carries and spends one round. Callers check weapon ≤ maxWeapon and rounds[weapon] > 0
     * first.
     */
    private void fireLane(int lane) {
        // Sound 2 and flashFlag begin the shot's effects; onKeyReleased clears flashFlag again
        // during play.
        this.screen.playSound((byte) 2);
        this.flashFlag = true;

        // damage dealt by each weapon
        byte[] damage = {1, 2, 9};
        // shotPending makes the next drawGame deal with the hit mark and then clear it, whether or
        // not anything was hit.
        this.shotPending = true;

        // The hit-mark offsets per difficulty follow each drawLevelN's row offsets. drawLevel3,
        // for example, draws the cells past EntityState.cellCount / 2 − 1 about 20 px lower, and
        // the mark moves down 20 with them.
        if (this.difficulty == 1) {
            if (lane - 1 <= EntityState.cellCount / 2 - 1) {
                this.shotX = this.laneX[lane - 1];
                this.shotY = this.laneY[lane - 1];
            } else {
                this.shotX = this.laneX[lane - 1];
                this.shotY = this.laneY[lane - 1] - 20;
            }
        }
        if (this.difficulty == 2) {
            if (lane - 1 <= EntityState.cellCount / 2 - 1) {
                this.shotX = this.laneX[lane - 1];
                this.shotY = this.laneY[lane - 1] + 6;
            } else if (lane - 1 != EntityState.cellCount - 1) {
                this.shotX = this.laneX[lane - 1] - 15;
                this.shotY = this.laneY[lane - 1];
            } else {
                this.shotX = this.laneX[lane - 1];
                this.shotY = this.laneY[lane - 1];
            }
        }
        if (this.difficulty == 3) {
            if (lane - 1 <= EntityState.cellCount / 2 - 1) {
                if (lane - 1 != EntityState.cellCount / 2 - 1) {
                    this.shotX = this.laneX[lane - 1] - 10;
                    this.shotY = this.laneY[lane - 1];
                } else {
                    this.shotX = this.laneX[lane - 1];
                    this.shotY = this.laneY[lane - 1] + 6;
                }
            } else {
                this.shotX = this.laneX[lane - 1];
                this.shotY = this.laneY[lane - 1] + 20;
            }
        }
        if (this.difficulty == 4) {
            if (lane - 1 <= EntityState.cellCount / 2 - 1) {
                this.shotX = this.laneX[lane - 1];
                this.shotY = this.laneY[lane - 1];
            } else {
                this.shotX = this.laneX[lane - 1] + 5;
                this.shotY = this.laneY[lane - 1] + 5;
            }
        }
        this.needRedraw = false;
        // From handleKeyGame the round count is always positive here, so the cell is marked
        // finished. finished stays set for two updateTargets passes: the first raises phase to 1
        // and the second clears both.
        if (this.rounds[this.weapon] <= 0) {
            this.weapon = 0;
        } else if (this.rounds[this.weapon] > 0) {
            this.targets[lane - 1].finished = true;
            this.targets[lane - 1].phase = 0;
        }

        // Bonus cells are spawned inactive, so a shot into one only collects the bonus. hitFlag
        // draws the mark and resolvePowerups applies the bonus; the cell's target is neither
        // damaged nor scored, but the round is still spent below.
        if (this.targets[lane - 1].goonBonus && this.goonBonusPending) {
            this.hitFlag = true;
            this.targets[lane - 1].active = false;
            this.resolvePowerups((byte) (lane - 1));
            this.targets[lane - 1].goonBonus = false;
            this.goonBonusPending = false;
        } else if (this.targets[lane - 1].hostageBonus && this.hostageBonusPending) {
            this.hitFlag = true;
            this.targets[lane - 1].active = false;
            this.resolvePowerups((byte) (lane - 1));
            this.targets[lane - 1].hostageBonus = false;
            this.hostageBonusPending = false;
        } else if (this.targets[lane - 1].hasTarget) {
            // A goon (kind 1) loses damage[weapon] points: 1, 2 or 9 for weapons 0–2.
            // Weapon 1 finishes a goon with hitPoints 2, and weapon 2 finishes any goon in one shot.
            // damage has three entries, so weapon must stay within 0–2.
            if (this.weapon != 3 && this.targets[lane - 1].kind == 1) {
                this.targets[lane - 1].hitPoints -= damage[this.weapon];
                this.targets[lane - 1].isLocked = true;
                this.targets[lane - 1].sinceShot = 0;
                // The kill test reads active before the block below clears it on a kill; a goon
                // with points left stays active for the next shot. With the two swapped, no goon
                // would be marked killed and updateTargets would never score it.
                if (this.targets[lane - 1].hitPoints <= 0 && this.targets[lane - 1].active) {
                    this.targets[lane - 1].killed = true;
                    this.goonFrameUsed[this.targets[lane - 1].goonFrame] = 0;
                    this.targets[lane - 1].goonFrame = -1;
                }
                if (this.targets[lane - 1].active) {
                    this.hitFlag = true;
                    this.missFlag = false;
                    this.targets[lane - 1].active = this.targets[lane - 1].hitPoints > 0;
                }
            } else if (this.weapon != 3 && this.targets[lane - 1].kind == 0 && this.targets[lane - 1].active) {
                // Hitting a live hostage frees its frame at once, lowers hostagesLeft and takes
                // 500 points when the score has that many; a score of 300 stays 300. killed also
                // starts updateTargets' two-pass clean-up, which scores nothing for kind 0.
                this.targets[lane - 1].hitPoints--;
                this.targets[lane - 1].isHolding = true;
                this.targets[lane - 1].killed = true;
                this.hostagesShot++;
                this.hostageFrameUsed[this.targets[lane - 1].hostageFrame] = 0;
                this.targets[lane - 1].hostageFrame = -1;
                this.targets[lane - 1].active = false;
                this.missFlag = false;
                this.hostagesLeft--;
                if (this.score >= 500) {
                    this.score -= 500;
                }
            }

            // A target that has just gone inactive hands over any ammoBonus pickup it carries; bonus
            // cells were already handled above.
            if (this.weapon != 3 && this.targets[lane - 1].hasTarget && !this.targets[lane - 1].active) {
                this.resolvePowerups((byte) (lane - 1));
            }
            this.flagShot = true;

            // This call advances every occupied cell one extra tick per shot, so a kill moves from
            // killed to ready at once and is scored on the next game tick. A goon just hit has
            // sinceShot 0 and leaves this call with 1.
            this.updateTargets();
        }

        // The round is spent even when the shot only collected a bonus. Reaching 0 starts the
        // empty-gun blink, and runGameLoop then drops back to weapon 0.
        this.rounds[this.weapon]--;
        if (this.rounds[this.weapon] == 0) {
            this.emptyGunBlink = true;
        }
    }

    /**
     * Records which button drawButtons shows pressed; the frame used in buttonSprites is always 2.
     */
    public static void setPressedButton(int button) {
        HostageGame.pressedButton = button;
        HostageGame.pressedFrame = 2;
    }

    /**
     * Clears both play timers. elapsedMillis is the value the score screen is started with and the
     * one state 20 checks before showing it.
     */
    public static void resetScores() {
        GameConstants.elapsedMillis = 0L;
        GameConstants.totalMillis = 0L;
    }

    // non-negative random value in [0, bound)
    private byte random(int bound) {
        // The cast keeps the value unchanged for any bound up to 128; bound must be positive,
        // since a bound of 0 makes the remainder throw.
        return (byte) ((this.rng.nextInt() >>> 1) % bound);
    }

    /**
     * Called for each frame. Outside loading it draws first and ticks the game after, so in state
     * 4 the sleep inside runGameLoop sets the pace of painting itself.
     */
    @Override
    public void onPaintBegin(Graphics g) {
        if (!GameConstants.loading) {
            GameConstants.timer.update();
            if (GameConstants.state == 2) {
                // The menu animates only in state 2, where pauseMenu must already exist.
                HostageGame.pauseMenu.tickAnimation();
            }
            this.drawCurrentState(g);
            this.updateFrame();
        } else {
            this.drawLoadingBar(g);
            // drawLoadingBar has already advanced loadTicks, so the button sprites load on the
            // fifth frame and the score screen is prepared on the tenth.
            this.processMenuCommand(GameConstants.loadTicks, 4);
            if (GameConstants.loadTicks == 10 && !this.introDone) {
                GameConstants.scoreScreen.resetLoadState();
                GameConstants.scoreScreen.saveScores();
                // Set so the score screen is prepared once per load; the restart from state 15
                // clears it before loading begins again.
                this.introDone = true;
            }
        }
    }

    /**
     * Centres text in a panel and draws soft keys 2 and 3. Shifts bind looser than arithmetic:
     * panelHeight is (line height × lines) × 2 + 2 × margin, and panelY is (screenHeight −
     * panelHeight) / 2. Three 12 px lines with margin 8 give 88 and, on a 320 px screen, 116; the
     * text then starts a quarter of the spare height down, at 116 + (88 − 36) / 4 = 129.
     */
    public void drawMessage(Graphics g, String text) {
        // Wraps at the screen width less two margins, where the other panels in this class wrap at
        // four margins.
        GameScreen.textRenderer.wrapText(GameScreen.font, text, GameConstants.screenWidth - (ListMenu.panelMargin << 1));
        GameScreen.font.selectFont(GameScreen.textGlyphs);
        ListMenu.panelHeight = (GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() << 1) + (ListMenu.panelMargin << 1);
        ListMenu.panelY = GameConstants.screenHeight - ListMenu.panelHeight >> 1;
        this.engine.drawPanel(g, 0, ListMenu.panelY - ListMenu.panelMargin, GameConstants.screenWidth, ListMenu.panelHeight, 0);
        GameScreen.textRenderer.drawText(g, ListMenu.panelMargin, ListMenu.panelY + (ListMenu.panelHeight - GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() >> 2), Graphics.TOP | Graphics.HCENTER);
        this.engine.drawSoftKeys(2, 3, g, false);
    }

    @Override
    public void onStateChanged(boolean entering) {
        // Leaving drops pauseMenu. onFocus(false) must recreate it before state 2 paints
        // or keys reach handleKeyMenu.
        if (!entering && HostageGame.pauseMenu != null) {
            HostageGame.pauseMenu = null;
        }
    }

    /**
     * Id 2 releases the menu's resources and id 4 drops buttonSprites; any other id does nothing.
     */
    public void releaseResource(int resId) {
        switch (resId) {
            case 2:
                // pauseMenu must be non-null here; the leave path in handleMenuSelect calls this
                // right after changeScene.
                HostageGame.pauseMenu.releaseResources();
                break;
            case 4:
                if (HostageGame.buttonSprites != null) {
                    HostageGame.buttonSprites = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles every key outside the pause menu. State 7, the score screen, gets its own switch. In
     * any other state a gameplay switch runs first, only in state 4 and after the first 15 ticks,
     * and a second switch then handles scrolling, confirm keys (8, 21, 27) and back (29) for each
     * state.
     */
    public void handleKeyGame(int keyCode) {
        if (GameConstants.state == 7) {
            switch (keyCode) {
                case 27:
                    // linkEnabled must be non-null. With a link set, the key leads to state 11;
                    // otherwise it goes back to screen 1. Either way the score screen takes the
                    // key. The level is reset only once the game has left for screen 1, so the
                    // online question, the send and a name after a refusal keep the game's score.
                    if (GameMIDlet.linkEnabled.equals("true") && GameMIDlet.linkUrl != null && !GameMIDlet.linkUrl.equals("")) {
                        GameConstants.state = 11;
                    } else {
                        GameConstants.returnCode = 0;
                        this.releaseResource(4);
                        this.releaseImages();
                        this.changeScene(1, true);
                    }
                    GameConstants.scoreScreen.handleKeyCode(keyCode);
                    GameConstants.scoreScreen.update();
                    this.loadBgImage0();
                    if (GameConstants.sceneId == 1) {
                        this.resetLevel();
                    }
                    break;
                // Key 29 on the score screen leaves without the online steps: resetPending is set
                // and the level reset before scene 1 takes over.
                case 29:
                    GameConstants.resetPending = true;
                    this.loadBgImage0();
                    this.resetLevel();
                    GameConstants.returnCode = 0;
                    this.releaseResource(4);
                    this.releaseImages();
                    this.changeScene(1, true);
                    break;
                default:
                    // map keypad codes to their ASCII characters
                    if (keyCode == 16) {
                        keyCode = 48;
                    }
                    if (keyCode == 17) {
                        keyCode = 49;
                    }
                    if (keyCode == 18) {
                        keyCode = 50;
                    }
                    if (keyCode == 19) {
                        keyCode = 51;
                    }
                    if (keyCode == 20) {
                        keyCode = 52;
                    }
                    if (keyCode == 21) {
                        keyCode = 53;
                    }
                    if (keyCode == 22) {
                        keyCode = 54;
                    }
                    if (keyCode == 23) {
                        keyCode = 55;
                    }
                    if (keyCode == 24) {
                        keyCode = 56;
                    }
                    if (keyCode == 25) {
                        keyCode = 57;
                    }
                    if (keyCode == 10) {
                        keyCode = 42;
                    }
                    // Key 10 becomes 42 and key 3 becomes 35, and key 3 also sets the score
                    // screen's backspaceHeld flag. Key 21, for example, reaches the score screen
                    // as 53, the code of '5', because 21 is not a case in this switch.
                    if (keyCode == 3) {
                        keyCode = 35;
                        GameConstants.scoreScreen.backspaceHeld = true;
                    }
                    GameConstants.scoreScreen.handleKeyCode(keyCode);
                    break;
            }
        } else {
            // Game keys wait until levelTicks passes 15, which covers drawGame's opening panel
            // (shown while levelTicks is under 15). They also stop once running is false.
            if (this.levelTicks > 15 && this.running) {
                switch (GameConstants.state) {
                    case 4:
                        switch (keyCode) {
                            // With cheats on, key 10 ends the level at once and advances
                            // currentLevel, which drawCurrentState then uses to pick a background.
                            // Without cheats the key returns before the second switch can see it.
                            case 10:
                                if (GameConstants.cheatEnabled) {
                                    System.out.println("star key hitttttttteddddddddddddddd");
                                    System.out.println("cheatLevelCnt--------------> " + this.currentLevel);
                                    this.levelDone = true;
                                    this.currentLevel++;
                                    break;
                                }
                                return;
                            // Keys 17–19 shoot top-row cells 1–3 and keys 20–22 shoot bottom-row
                            // cells 4–6. The held flags choose which gun drawGuns shows.
                            case 17:
                                this.leftHeld = true;
                                this.rightHeld = false;
                                this.cursorSprite.centerHeld = false;
                                if (!this.levelDone && !this.gameOver) {
                                    // Weapon 2 at level 4 also starts the boss sequence aimed at
                                    // this cell: attackLane is the cell index and attackSide its
                                    // column. runGameLoop plays the sequence and later fires a
                                    // volley at the cell's row.
                                    if (this.difficulty == 4 && this.weapon == 2 && this.rounds[this.weapon] > 0) {
                                        this.bossAttack = true;
                                        this.bossStep = 0;
                                        this.attackLane = 0;
                                        this.attackSide = 0;
                                        this.showBossFace = false;
                                    }
                                    // A shot needs weapon within the unlocked range and a
                                    // round left in it; otherwise the weapon resets to 0 without
                                    // firing.
                                    if (this.weapon <= this.maxWeapon && this.rounds[this.weapon] > 0) {
                                        this.fireLane(1);
                                    } else {
                                        this.weapon = 0;
                                    }
                                }
                                break;
                            // Same as key 17 for lane 2, the top middle, with the centre gun held;
                            // the boss attack aims at cell 1, column 1.
                            case 18:
                                this.cursorSprite.centerHeld = true;
                                this.leftHeld = false;
                                this.rightHeld = false;
                                if (!this.levelDone && !this.gameOver) {
                                    if (this.difficulty == 4 && this.weapon == 2 && this.rounds[this.weapon] > 0) {
                                        this.bossAttack = true;
                                        this.bossStep = 0;
                                        this.attackLane = 1;
                                        this.attackSide = 1;
                                        this.showBossFace = false;
                                    }
                                    if (this.weapon <= this.maxWeapon && this.rounds[this.weapon] > 0) {
                                        this.fireLane(2);
                                    } else {
                                        this.weapon = 0;
                                    }
                                }
                                break;
                            // Same for lane 3, the top right, with the right gun held.
                            case 19:
                                this.rightHeld = true;
                                this.cursorSprite.centerHeld = false;
                                this.leftHeld = false;
                                if (!this.levelDone && !this.gameOver) {
                                    if (this.difficulty == 4 && this.weapon == 2 && this.rounds[this.weapon] > 0) {
                                        this.bossAttack = true;
                                        this.bossStep = 0;
                                        this.attackLane = 2;
                                        this.attackSide = 2;
                                        this.showBossFace = false;
                                    }
                                    if (this.weapon <= this.maxWeapon && this.rounds[this.weapon] > 0) {
                                        this.fireLane(3);
                                    } else {
                                        this.weapon = 0;
                                    }
                                }
                                break;
                            // Same for lane 4, the bottom left, with the left gun held; the boss
                            // attack aims at cell 3, column 0.
                            case 20:
                                this.leftHeld = true;
                                this.rightHeld = false;
                                this.cursorSprite.centerHeld = false;
                                if (!this.levelDone && !this.gameOver) {
                                    if (this.difficulty == 4 && this.weapon == 2 && this.rounds[this.weapon] > 0) {
                                        this.bossAttack = true;
                                        this.bossStep = 0;
                                        this.attackLane = 3;
                                        this.attackSide = 0;
                                        this.showBossFace = false;
                                    }
                                    if (this.weapon <= this.maxWeapon && this.rounds[this.weapon] > 0) {
                                        this.fireLane(4);
                                    } else {
                                        this.weapon = 0;
                                    }
                                }
                                break;
                            // Fires into lane 5, the bottom middle, with the centre gun held, and
                            // afterwards doubles as the exit key once the game has ended.
                            case 21:
                                this.cursorSprite.centerHeld = true;
                                this.leftHeld = false;
                                this.rightHeld = false;
                                if (!this.levelDone && !this.gameOver) {
                                    if (this.difficulty == 4 && this.weapon == 2 && this.rounds[this.weapon] > 0) {
                                        this.bossAttack = true;
                                        this.bossStep = 0;
                                        this.attackLane = 4;
                                        this.attackSide = 1;
                                        this.showBossFace = false;
                                    }
                                    if (!this.gameOver) {
                                        if (this.weapon <= this.maxWeapon && this.rounds[this.weapon] > 0) {
                                            this.fireLane(5);
                                        } else {
                                            this.weapon = 0;
                                        }
                                    }
                                }
                                // A running game stops here. After gameOver or lastLevelFlag,
                                // sounds stop; a positive score opens the score screen with the
                                // elapsed time, and otherwise the level resets and scene 1 takes
                                // over.
                                if (!this.gameOver && !this.lastLevelFlag) {
                                    break;
                                }
                                this.screen.disableSounds();
                                System.out.println("Game Overrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
                                if (this.score > 0) {
                                    GameConstants.scoreScreen.start(GameConstants.elapsedMillis);
                                    GameConstants.state = 7;
                                    break;
                                }
                                GameConstants.returnCode = 0;
                                this.resetLevel();
                                this.releaseImages();
                                this.changeScene(1, true);
                                break;
                            // Same for lane 6, the bottom right, with the right gun held.
                            case 22:
                                this.rightHeld = true;
                                this.cursorSprite.centerHeld = false;
                                this.leftHeld = false;
                                if (!this.levelDone && !this.gameOver) {
                                    if (this.difficulty == 4 && this.weapon == 2 && this.rounds[this.weapon] > 0) {
                                        this.bossAttack = true;
                                        this.bossStep = 0;
                                        this.attackLane = 5;
                                        this.attackSide = 2;
                                        this.showBossFace = false;
                                    }
                                    if (this.weapon <= this.maxWeapon && this.rounds[this.weapon] > 0) {
                                        this.fireLane(6);
                                    } else {
                                        this.weapon = 0;
                                    }
                                }
                                break;
                            case 23:
                                // Key 23 cycles weapons downward. From 0 it jumps to maxWeapon;
                                // otherwise it steps down past empty weapons and stops at 0. With
                                // rounds {3, 0, 1} and maxWeapon 2 it goes 0 → 2 → 0.
                                if (!this.levelDone && !this.gameOver) {
                                    if (this.weapon == 0) {
                                        this.weapon = this.maxWeapon;
                                    } else if (this.weapon > 0) {
                                        this.weapon--;
                                        while (this.weapon > 0 && this.rounds[this.weapon] == 0) {
                                            this.weapon--;
                                        }
                                    } else if (this.difficulty == 4) {
                                        this.weapon = this.weaponCount - 1;
                                    }
                                }
                                break;
                            case 24:
                                // Reload works only on weapon 0: it refills to clipRounds[0] (6
                                // rounds) and stops the blinking overlay.
                                if (!this.levelDone && !this.gameOver && this.weapon == 0) {
                                    this.rounds[this.weapon] = this.clipRounds[this.weapon];
                                    this.emptyGunBlink = false;
                                    this.blinkTick = 0;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
            // This switch runs after the gameplay switch in every state but 7, so keys 18, 21, 24
            // and 27 are read here too. In state 4 only 27 acts, by opening the pause menu.
            switch (keyCode) {
                case 1:
                case 18:
                    if (GameConstants.state == 3) {
                        this.screen.textPanel.scroll(true);
                    }
                    break;
                case 6:
                case 24:
                    if (GameConstants.state == 3) {
                        this.screen.textPanel.scroll(false);
                    }
                    break;
                case 8:
                case 21:
                case 27:
                    switch (GameConstants.state) {
                        // From the help screen (state 3), any of these keys returns to play and
                        // sets lastSelection to −1, as the menu's resume row does.
                        case 3:
                            GameConstants.state = 4;
                            GameConstants.lastSelection = -1;
                            break;
                        case 4:
                            // During play only 27 pauses. showMenu builds menu 0, and
                            // processMenuCommand with state 2 reloads its resources; pauseMenu
                            // must already exist.
                            if (keyCode == 27) {
                                this.showMenu(0, true);
                                GameConstants.state = 2;
                                this.processMenuCommand(0, GameConstants.state);
                            }
                            break;
                        case 9:
                            // State 9 sends the score unless Settings.response is "YES". An entry
                            // is added only when there is a non-empty player name, but the request
                            // is sent either way.
                            if (!Settings.response.equals("YES")) {
                                this.engine.server.beginRequest();
                                if (ScoreScreen.playerName != null && ScoreScreen.playerName.length() > 0) {
                                    this.engine.server.addEntry(ScoreScreen.playerName, "" + this.score);
                                }
                                this.engine.server.sendRequest();
                            }
                            break;
                        case 11:
                            // In state 11 only key 27 moves on: state 12 shows the connecting
                            // screen while the thread started here runs with pendingAction 12.
                            if (keyCode != 8 && keyCode != 21) {
                                GameConstants.state = 12;
                                ConnectingScreen.pendingAction = 12;
                                this.connection.startThread();
                            }
                            break;
                        case 15:
                            // State 15 takes 27 as a restart. Timers and the level reset,
                            // background 0 reloads and loading starts again from tick 0, so
                            // onPaintBegin shows the loading bar and reloads the button sprites
                            // released here.
                            if (keyCode != 21 && keyCode != 8) {
                                this.releaseResource(4);
                                GameConstants.resetPending = false;
                                resetScores();
                                this.introDone = false;
                                this.resetLevel();
                                this.loadBgImage0();
                                GameConstants.loading = true;
                                GameConstants.loadTicks = 0;
                            }
                            break;
                        case 16:
                            GameConstants.showHelp = false;
                            GameConstants.state = 7;
                            break;
                        case 20:
                            // Only a game with elapsed time opens the score screen.
                            // releaseResource(20) matches no case and changes nothing.
                            if (GameConstants.elapsedMillis > 0L) {
                                GameConstants.scoreScreen.start(GameConstants.elapsedMillis);
                                GameConstants.state = 7;
                            }
                            this.releaseResource(20);
                            break;
                        case 21:
                            // Menu 0 is rebuilt, and difficulty returns to 1 only when the score
                            // is 0 or less.
                            this.showMenu(0, true);
                            if (this.score > 0) {
                                break;
                            }
                            this.difficulty = 1;
                            break;
                        default:
                            break;
                    }
                    break;
                // Key 29 leaves for scene 1 from states 9, 11, 12 and 17, after resetting the
                // level (or, in state 17, the timer) and releasing the images and button sprites.
                // States 9 and 12 also clear the connection and set saveRequested; state 15 only
                // changes scene.
                case 29:
                    switch (GameConstants.state) {
                        case 9:
                            GameConstants.requestCode = 0;
                            this.connection.done = false;
                            this.connection.thread = null;
                            GameConstants.saveRequested = true;
                            GameConstants.returnCode = 0;
                            this.resetLevel();
                            this.releaseResource(4);
                            this.releaseImages();
                            this.changeScene(1, true);
                            break;
                        case 11:
                            GameConstants.returnCode = 0;
                            this.resetLevel();
                            this.releaseResource(4);
                            this.releaseImages();
                            this.changeScene(1, true);
                            break;
                        case 12:
                            GameConstants.requestCode = 0;
                            this.connection.done = false;
                            this.connection.thread = null;
                            GameConstants.saveRequested = true;
                            GameConstants.returnCode = 0;
                            this.resetLevel();
                            this.releaseResource(4);
                            this.releaseImages();
                            this.changeScene(1, true);
                            break;
                        case 15:
                            this.changeScene(1, true);
                            break;
                        case 17:
                            GameConstants.returnCode = 0;
                            this.resetTimer();
                            this.releaseResource(4);
                            this.releaseImages();
                            this.changeScene(1, true);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Up (1, 18) and down (6, 24) move the selection; in menu 2 they scroll the text
     * panel instead. Keys 21 and 27 select, and 29 goes through refreshMenu.
     */
    public void handleKeyMenu(int keyCode) {
        switch (keyCode) {
            case 1:
            case 18:
                if (HostageGame.menuIndex == 2) {
                    this.screen.textPanel.scroll(true);
                } else {
                    HostageGame.pauseMenu.selectPrevious(HostageGame.menuIndex);
                }
                HostageGame.pauseMenu.cycles = 0;
                HostageGame.pauseMenu.phase = 0;
                break;
            case 6:
            case 24:
                if (HostageGame.menuIndex == 2) {
                    this.screen.textPanel.scroll(false);
                } else {
                    HostageGame.pauseMenu.selectNext(HostageGame.menuIndex);
                }
                HostageGame.pauseMenu.cycles = 0;
                HostageGame.pauseMenu.phase = 0;
                break;
            case 21:
            case 27:
                this.handleMenuSelect(keyCode);
                break;
            case 29:
                this.refreshMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Acts on the chosen row of the current menu for key 21 or 27. Menu 0 toggles sound or resumes
     * play, and menu 3 leaves the game on 27. Unless play resumed, a row that carries a value then
     * opens the menu with that id, resetting it only when it differs from the current one.
     */
    public void handleMenuSelect(int keyCode) {
        // GameScreen.selectedIndex becomes this list's selected row first, so the switch below
        // acts on the cell chosen last.
        HostageGame.pauseMenu.lists[HostageGame.menuIndex].selected = (byte) GameScreen.selectedIndex;
        boolean leftMenu = false;
        switch (HostageGame.menuIndex) {
            case 0:
                // labelKeys −1 and −2 mark rows with no action of their own.
                if (HostageGame.pauseMenu.cells[HostageGame.pauseMenu.lists[HostageGame.menuIndex].selected].labelKey != -1 && HostageGame.pauseMenu.cells[HostageGame.pauseMenu.lists[HostageGame.menuIndex].selected].labelKey != -2) {
                    switch (HostageGame.pauseMenu.cells[HostageGame.pauseMenu.lists[HostageGame.menuIndex].selected].labelKey) {
                        // The sound row's labelKey is GameConstants.soundMode, which showMenu puts
                        // in mainMenuActions, so selecting the row flips the mode. Mode 10 turns
                        // sound off and becomes 11; mode 11 turns sound on, plays sound 3 and
                        // becomes 10.
                        case 10:
                            GameConstants.soundMode = 11;
                            GameScreen.soundOn = false;
                            this.screen.disableSounds();
                            break;
                        case 11:
                            GameConstants.soundMode = 10;
                            GameScreen.soundOn = true;
                            this.screen.disableSounds();
                            this.screen.playSound((byte) 3);
                            break;
                        // Label 21 resumes play: the timer is reset, the menu's resources released
                        // and state 4 restored. leftMenu keeps the value lookup below from opening
                        // another menu.
                        case 21:
                            GameConstants.timer.reset();
                            HostageGame.pauseMenu.releaseResources();
                            GameConstants.state = 4;
                            GameConstants.lastSelection = -1;
                            leftMenu = true;
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 3:
                // handleKeyMenu calls this only with 21 or 27, so 27 is the key that leaves and 21
                // returns without opening anything. Leaving frees all four backgrounds and the
                // gameplay images before scene 1 takes over.
                if (keyCode != 8 && keyCode != 21) {
                    GameConstants.resetPending = true;
                    this.freeBgImage0();
                    this.freeBgImage1();
                    this.freeBgImage2();
                    this.releaseBgImage3();
                    this.releaseImages();
                    GameConstants.returnCode = 0;
                    this.changeScene(1, true);
                    this.releaseResource(4);
                    this.releaseResource(2);
                } else {
                    return;
                }
                break;
            default:
                break;
        }
        // In menu 0 the rows carry the values −1, 0, 2 and 3 from showMenu, so the third row opens
        // menu 2 (help text) and the fourth opens menu 3 (the leave prompt).
        if (!leftMenu && HostageGame.pauseMenu.hasValue(HostageGame.menuIndex)) {
            int selectedValue = HostageGame.pauseMenu.getValue(HostageGame.menuIndex);
            this.showMenu(selectedValue, selectedValue != HostageGame.menuIndex);
        }
    }

    /**
     * Clears only totalMillis, unlike resetScores, which also clears elapsedMillis.
     */
    public void resetTimer() {
        GameConstants.totalMillis = 0L;
    }

    /**
     * Fetches each gameplay image only while its field is null, so the call that drawCurrentState
     * makes every frame fetches nothing once all are present and refills whatever releaseImages
     * dropped. An exception is printed and leaves every field after the failing one unloaded for
     * that call.
     */
    public void loadImages() {
        try {
            if (this.imgGoons == null) {
                this.imgGoons = ResourceManager.getImage(12288);
            }
            if (this.imgHostages == null) {
                this.imgHostages = ResourceManager.getImage(14336);
            }
            if (this.imgHitMark == null) {
                this.imgHitMark = ResourceManager.getImage(13316);
            }
            if (this.imgExplode == null) {
                this.imgExplode = ResourceManager.getImage(10240);
            }
            if (this.imgGoonBonus == null) {
                this.imgGoonBonus = ResourceManager.getImage(20481);
            }
            if (this.imgSpare2 == null) {
                this.imgSpare2 = ResourceManager.getImage(16385);
            }
            if (this.imgPop0 == null && this.imgMuzzleFlash == null) {
                this.imgMuzzleFlash = ResourceManager.getImage(12289);
            }
            if (this.imgHudTop == null) {
                this.imgHudTop = ResourceManager.getImage(13314);
            }
            if (this.imgHostageBonus == null) {
                this.imgHostageBonus = ResourceManager.getImage(13313);
            }
            if (this.imgBonusBlink == null) {
                this.imgBonusBlink = ResourceManager.getImage(14338);
            }
            if (this.imgHudLeft == null) {
                this.imgHudLeft = ResourceManager.getImage(13317);
            }
            if (this.imgHudHeart == null) {
                this.imgHudHeart = ResourceManager.getImage(10241);
            }
            if (this.imgHudNum == null) {
                this.imgHudNum = ResourceManager.getImage(11264);
            }
            if (this.imgGunCentre == null) {
                this.imgGunCentre = ResourceManager.getImage(21505);
            }
            if (this.imgGunSide == null) {
                this.imgGunSide = ResourceManager.getImage(21506);
            }
            if (this.imgFlashSide == null) {
                this.imgFlashSide = ResourceManager.getImage(21507);
            }
            if (this.imgFlashCentre == null) {
                this.imgFlashCentre = ResourceManager.getImage(21508);
            }
            if (this.imgEmptyGun == null) {
                this.imgEmptyGun = ResourceManager.getImage(19456);
            }
            if (this.imgEmptyGunBlink == null) {
                this.imgEmptyGunBlink = ResourceManager.getImage(19457);
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Drops the gameplay images so they can be collected; the title images, the mirrored gun
     * images and the backgrounds stay. The next frame's loadImages fetches the dropped ones again,
     * so drawing can go on without another step.
     */
    public void releaseImages() {
        try {
            if (this.imgGoons != null) {
                this.imgGoons = null;
            }
            if (this.imgHostages != null) {
                this.imgHostages = null;
            }
            if (this.imgHitMark != null) {
                this.imgHitMark = null;
            }
            if (this.imgExplode != null) {
                this.imgExplode = null;
            }
            if (this.imgSpare1 != null) {
                this.imgSpare1 = null;
            }
            if (this.imgGoonBonus != null) {
                this.imgGoonBonus = null;
            }
            if (this.imgSpare2 != null) {
                this.imgSpare2 = null;
            }
            if (this.imgPop0 != null) {
                this.imgPop0 = null;
            }
            if (this.imgMuzzleFlash != null) {
                this.imgMuzzleFlash = null;
            }
            if (this.imgHudTop != null) {
                this.imgHudTop = null;
            }
            if (this.imgHostageBonus != null) {
                this.imgHostageBonus = null;
            }
            if (this.imgBonusBlink != null) {
                this.imgBonusBlink = null;
            }
            if (this.imgHudLeft != null) {
                this.imgHudLeft = null;
            }
            if (this.imgHudHeart != null) {
                this.imgHudHeart = null;
            }
            if (this.imgHudNum != null) {
                this.imgHudNum = null;
            }
            if (this.imgGunCentre != null) {
                this.imgGunCentre = null;
            }
            if (this.imgGunSide != null) {
                this.imgGunSide = null;
            }
            if (this.imgFlashSide != null) {
                this.imgFlashSide = null;
            }
            if (this.imgFlashCentre != null) {
                this.imgFlashCentre = null;
            }
            if (this.imgEmptyGun != null) {
                this.imgEmptyGun = null;
            }
            if (this.imgEmptyGunBlink != null) {
                this.imgEmptyGunBlink = null;
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Backgrounds load lazily: each loader fetches only while its slot is null, so drawing code
     * can call it every frame. Level N draws levelImages[N − 1], and freeBgImage0 and freeBgImage1
     * also drop imgSprite0.
     */
    public void loadBgImage0() {
        try {
            if (this.levelImages[0] == null) {
                this.levelImages[0] = ResourceManager.getImage(14339);
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void freeBgImage0() {
        try {
            this.levelImages[0] = null;
            this.imgSprite0 = null;
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void loadBgImage1() {
        try {
            if (this.levelImages[1] == null) {
                this.levelImages[1] = ResourceManager.getImage(14340);
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void freeBgImage1() {
        try {
            this.levelImages[1] = null;
            this.imgSprite0 = null;
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void loadBgImage2() {
        try {
            if (this.levelImages[2] == null) {
                this.levelImages[2] = ResourceManager.getImage(14341);
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void freeBgImage2() {
        try {
            this.levelImages[2] = null;
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void loadBgImage3() {
        try {
            if (this.levelImages[3] == null) {
                this.levelImages[3] = ResourceManager.getImage(16384);
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void releaseBgImage3() {
        try {
            this.levelImages[3] = null;
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Restores a new game at level 1. It frees backgrounds 1–3, places the cells at level-1
     * positions, clears the frame flags, refills weapon 0, zeroes the score and counters and
     * clears all bonus state. The constructor and several of the exits to scene 1 call it.
     */
    public void resetLevel() {
        this.freeBgImage1();
        this.freeBgImage2();
        this.releaseBgImage3();
        // currentLevel is set to 1 just before the cheat switch, so difficulty ends at 1 on both
        // branches.
        this.currentLevel = 1;
        this.cursorSprite.centerHeld = true;
        this.leftHeld = false;
        this.rightHeld = false;
        this.levelIntro = false;
        this.levelRepeat = 0;
        this.warmupFlag = false;
        this.hostagesLeft = this.maxHostages;
        this.timeUp = false;
        this.endStage = 0;

        if (GameConstants.cheatEnabled) {
            switch (this.currentLevel) {
                case 1:
                    this.difficulty = 1;
                    break;
                case 2:
                    this.difficulty = 2;
                    break;
                case 3:
                    this.difficulty = 3;
                    break;
                case 4:
                    this.difficulty = 4;
                    break;
                default:
                    break;
            }
        } else {
            this.difficulty = 1;
        }
        this.bossDone = false;
        this.showBossFace = true;
        this.needRedraw = true;
        this.lastLevelFlag = false;
        // frameDelay becomes 200 ms per tick, the value that startLevel lowers by 15 for each
        // later level.
        this.frameDelay = 200;
        this.levelTicks = 0;
        // Must run before the loop so the cells copy this level's positions.
        this.setLevelPositions(this.difficulty);
        for (byte cell = 0; cell < this.laneCount; ++cell) {
            this.targets[cell].init();
            this.targets[cell].x = this.laneX[cell];
            this.targets[cell].y = this.laneY[cell];
        }

        for (byte i = 0; i < this.hostageFrameUsed.length; ++i) {
            this.hostageFrameUsed[i] = 0;
        }

        for (byte i = 0; i < this.goonFrameUsed.length; ++i) {
            this.goonFrameUsed[i] = 0;
        }

        // Only weapon 0 is refilled; weapons 1 and 2 keep whatever rounds they had.
        this.rounds[0] = 6;

        this.weapon = 0;
        this.laneCursor = this.random(3);

        this.laneCol = 0;
        this.laneRow = 0;
        // difficulty is 1 at this point, so maxWeapon becomes 0 and only weapon 0 fires until
        // startLevel raises the limit.
        if (this.difficulty == 1) {
            this.maxWeapon = 0;
        } else if (this.difficulty == 2) {
            this.maxWeapon = 1;
        } else if (this.difficulty == 3) {
            this.maxWeapon = 1;
        } else if (this.difficulty == 4) {
            this.maxWeapon = 2;
        }

        this.goonsShot = 0;
        this.hostagesShot = 0;
        this.score = 0;
        this.spawnedLane = 0;
        this.bonusActive = false;
        this.ticksSinceSpawn = 0;
        this.spawnInterval = 10;
        this.timerRunning = true;
        this.gameOver = false;
        this.levelDone = false;
        this.finalWin = false;
        this.weapon = 0;
        this.goonsLeft = this.maxGoons;
        this.goonBonusPending = false;
        this.hostageBonusPending = false;
        this.ammoBonusPending = false;
        this.quickKillScore = 1000;
        this.lateKillScore = 500;
        this.emptyGunBlink = false;
        this.blinkTick = 0;
        this.goonsShot = 0;
        this.explodeFlag = false;
        this.bossAttack = false;
        this.bossRetreat = false;
        this.topVolleyHit = false;
        this.bottomVolleyHit = false;
        this.bonusLevelC = 1;
        this.bonusLevelA = 1;
        this.bonusLevelB = 1;
        this.goonBonusReady = false;
        this.hostageBonusReady = false;
        this.ammoBonusReady = false;
    }

    /**
     * Advances every cell holding a target by one tick. age counts ticks since the spawn;
     * sinceShot counts ticks since the goon last fired or was hit. Both the loop and fireLane call
     * this.
     */
    public void updateTargets() {
        for (byte cell = 0; cell < this.laneCount; ++cell) {
            if (this.targets[cell].hasTarget) {
                this.targets[cell].age++;
                this.targets[cell].sinceShot++;

                // A live goon fires once sinceShot reaches delay. shotsFired goes to 1, and the next
                // pass resets sinceShot and shotsFired, so the goon fires again delay ticks later.
                // drawLevelN shows the muzzle pop one tick earlier, at delay − 1.
                if (this.targets[cell].armed && this.targets[cell].sinceShot >= this.targets[cell].delay && this.targets[cell].kind == 1 && this.targets[cell].shotsFired <= 0) {
                    // The shot lands only when the goon is live. goonsLeft absorbs it while above
                    // 0, and after that hostagesLeft pays: with goonsLeft 1, one shot leaves 0 and
                    // the next takes hostagesLeft from 5 to 4.
                    if (this.targets[cell].active) {
                        this.explodeFlag = true;
                        this.targets[cell].shotsFired++;
                        if (this.goonsLeft <= 0) {
                            this.hostagesLeft--;
                        } else {
                            this.goonsLeft--;
                        }
                    }
                } else if (this.targets[cell].shotsFired > 0) {
                    this.targets[cell].enabled = true;
                    this.explodeFlag = false;
                    this.targets[cell].sinceShot = 0;
                    this.targets[cell].shotsFired = 0;
                }
                // A kill takes two passes: killed turns into ready, then ready books the score and
                // clears the cell's flags. The cell keeps hasTarget until age reaches expiryAge.
                if (this.targets[cell].killed) {
                    this.targets[cell].killed = false;
                    this.targets[cell].ready = true;
                } else if (this.targets[cell].ready) {
                    if (this.targets[cell].kind > 0) {
                        // A goon killed before age reaches its delay earns quickKillScore
                        // (1000 after a reset); a later kill earns lateKillScore (500). Hostages
                        // score nothing here.
                        if (this.targets[cell].age < this.targets[cell].delay) {
                            this.score += this.quickKillScore;
                        } else {
                            this.score += this.lateKillScore;
                        }
                        this.goonsShot++;
                        if (this.targets[cell].goonFrame != -1) {
                            this.goonFrameUsed[this.targets[cell].goonFrame] = 0;
                        }
                    }
                    this.targets[cell].isLocked = false;
                    this.targets[cell].isHolding = false;
                    this.targets[cell].active = false;
                    this.targets[cell].ready = false;
                    this.targets[cell].killed = false;
                    this.activeTargets--;
                } else if (this.targets[cell].age >= this.targets[cell].expiryAge) {
                    this.targets[cell].hasTarget = false;
                    if (cell <= 2) {
                        this.targets[cell].visible = true;
                    } else {
                        this.targets[cell].visible = false;
                    }
                    this.targets[cell].speedY = 1;

                    if (this.targets[cell].goonFrame != -1) {
                        this.goonFrameUsed[this.targets[cell].goonFrame] = 0;
                    }
                    if (this.targets[cell].hostageFrame != -1) {
                        this.hostageFrameUsed[this.targets[cell].hostageFrame] = 0;
                    }
                    if (this.targets[cell].goonBonus) {
                        this.goonBonusPending = false;
                    }
                    if (this.targets[cell].hostageBonus) {
                        this.hostageBonusPending = false;
                    }
                    if (this.targets[cell].ammoBonus) {
                        this.ammoBonusPending = false;
                    }

                    this.targets[cell].init();
                    this.activeTargets--;
                }
                if (this.targets[cell].finished) {
                    if (this.targets[cell].phase > 0) {
                        this.targets[cell].finished = false;
                        this.targets[cell].phase = 0;
                    } else {
                        this.targets[cell].phase++;
                    }
                }
            }
        }
    }

    /**
     * One game tick, run from updateFrame in state 4. It first handles a finished level, then
     * sleeps, advances levelTicks and the level clock, spawns and updates targets and readies
     * bonuses. Afterwards it plays the hostage-loss ending and the empty-gun fallback and
     * refreshes the display. The sleep sets the game's pace: frameDelay ms on a normal tick and
     * 250 ms per boss step.
     */
    public void runGameLoop() {
        if (this.running) {
            try {
                // A finished level takes two passes, 2 s apart, with maxLevelRepeats 1. On the
                // first pass at level 1, levelIntro turns on, levelRepeat becomes 1 and levelDone
                // stays set, so drawGame shows the title. On the second pass levelRepeat 2 exceeds
                // 1, so levelIntro clears, difficulty becomes 2, startLevel(2) runs and levelDone
                // clears.
                if (this.levelDone || this.finalWin) {
                    System.out.println("level_end ********* ");
                    this.emptyGunBlink = false;
                    this.blinkTick = 0;
                    // The display is refreshed before the 2 s sleep so the level-end state is
                    // drawn during the wait.
                    this.screen.refreshDisplay();
                    try {
                        Thread.sleep(2000L);
                    } catch (Exception interruptedException) {
                    }

                    if (this.running) {
                        this.showBossFace = true;
                        this.stageCounter = 0;
                        if (this.difficulty == 1 && !this.levelIntro) {
                            this.levelIntro = true;
                        } else if (this.difficulty == 2 && !this.levelIntro) {
                            this.levelIntro = true;
                        } else if (this.difficulty == 3 && !this.levelIntro) {
                            this.levelIntro = true;
                        }
                        if (this.difficulty > 4) {
                            this.finalWin = true;
                            this.levelDone = false;
                            this.gameOver = true;
                        } else {
                            this.levelRepeat++;
                            if (this.levelRepeat > maxLevelRepeats) {
                                this.levelIntro = false;
                                this.levelRepeat = 0;
                                // difficulty stops at 4; level 4 ends through gameOver and
                                // lastLevelFlag rather than levelDone.
                                this.difficulty++;
                                if (this.difficulty > 4) {
                                    this.difficulty = 4;
                                }
                                this.startLevel(this.difficulty);
                            }
                        }
                        if (!this.levelIntro) {
                            this.levelDone = false;
                        }
                    }
                }
                if (this.running) {
                    this.ticksSinceSpawn++;
                    if (this.flagShot) {
                        this.flagShot = false;
                    }

                    if (this.bonusActive && this.bonusTimer > 0) {
                        this.bonusTimer--;
                    }

                    // A boss attack replaces the normal sleep and level clock. bossStep goes 0 → 1
                    // → 2 over two 250 ms ticks, and the third tick starts the retreat. Retreat
                    // steps 1–4 take four more ticks, with the volley on step 3 (top row for cells
                    // 0–2, bottom row for 3–5), and a fifth tick ends it and shows the boss face
                    // again. levelTicks does not advance meanwhile.
                    if (this.bossAttack) {
                        if (this.bossStep < 2) {
                            this.bossStep++;
                        } else {
                            this.bossAttack = false;
                            this.bossRetreat = true;
                            this.retreatStep = 0;
                            this.bossStep = 0;
                        }
                        Thread.sleep(250L);
                    } else if (this.bossRetreat) {
                        if (this.retreatStep < 4) {
                            this.retreatStep++;
                            if (this.retreatStep == 3) {
                                if (this.attackLane < 3) {
                                    this.topVolleyHit = true;
                                    this.fireVolley((byte) 0);
                                } else if (this.attackLane >= 3) {
                                    this.bottomVolleyHit = true;
                                    this.fireVolley((byte) 1);
                                    // The first bottom-row volley also loads the car strip image,
                                    // and carStage keeps that to once. If the load throws, the
                                    // handler below skips the rest of this tick.
                                    if (this.bossRetreat && this.attackLane >= 3 && this.carStage == 0) {
                                        this.carImgA = null;
                                        this.carImgB = Image.createImage("/car_strip1.png");
                                        this.carStage = 1;
                                    }
                                }
                            }
                        } else {
                            this.bossRetreat = false;
                            this.showBossFace = true;
                            this.retreatStep = 0;
                        }
                        Thread.sleep(250L);
                    } else {
                        // On normal ticks at 200 ms, level 1's 400 ticks mean at least 80 s of
                        // sleep; spawning stops after tick 380 and levelDone is set after tick
                        // 400. Levels 2 and 3 run 500 and 600 ticks at 185 and 170 ms, and level 4
                        // runs 700 ticks and ends the game with lastLevelFlag.
                        Thread.sleep(this.frameDelay);
                        this.levelTicks++;
                        if (!this.gameOver) {
                            if (this.difficulty == 1) {
                                if (this.levelTicks > 400) {
                                    this.levelDone = true;
                                } else if (this.levelTicks > 380) {
                                    this.timerRunning = false;
                                }
                            } else if (this.difficulty == 2) {
                                if (this.levelTicks > 500) {
                                    this.levelDone = true;
                                } else if (this.levelTicks > 480) {
                                    this.timerRunning = false;
                                }
                            } else if (this.difficulty == 3) {
                                if (this.levelTicks > 600) {
                                    this.levelDone = true;
                                } else if (this.levelTicks > 580) {
                                    this.timerRunning = false;
                                }
                            } else if (this.difficulty == 4) {
                                if (this.levelTicks > 700) {
                                    this.gameOver = true;
                                    this.needRedraw = true;
                                    this.lastLevelFlag = true;
                                } else if (this.levelTicks > 680) {
                                    this.timerRunning = false;
                                }
                            }
                        }
                    }

                    // Spawning starts after tick 25 and goes on only while the clock runs and the
                    // game is not over.
                    if (this.timerRunning && !this.gameOver && this.levelTicks > 25) {
                        this.spawnTarget();
                    }

                    if (!this.gameOver) {
                        this.updateTargets();
                    }

                    // sinceLastCar counts only at difficulty 1, so the periodic inactive spawn in
                    // spawnTarget belongs to level 1.
                    if (this.difficulty == 1) {
                        this.sinceLastCar++;
                    }
                    // At most one bonus becomes ready per tick, checked in this order. On a fresh
                    // level, goonBonusReady comes at goonsShot 16 with goonsLeft at 2 or less,
                    // then at 31 and 46. ammoBonusReady (difficulty 2 and up) comes at 8, 15 and 22.
                    // hostageBonusReady comes at 21 and 41 with hostagesLeft at 3 or less. The next
                    // spawnTarget consumes the ready flags.
                    if (!this.goonBonusReady && this.goonsShot > this.bonusLevelA * 15 && this.goonsLeft < 3) {
                        this.goonBonusReady = true;
                        this.bonusLevelA++;
                    } else if (this.difficulty > 1 && !this.ammoBonusReady
                            && this.goonsShot > this.bonusLevelC * 7) {
                        this.ammoBonusReady = true;
                        this.bonusLevelC++;
                    } else if (!this.hostageBonusReady
                            && this.goonsShot > this.bonusLevelB * 20 && this.hostagesLeft < 4) {
                        this.hostageBonusReady = true;
                        this.bonusLevelB++;
                    }
                }
            } catch (Exception ex) {
            }

            // The handler above swallows any exception, an interrupted sleep included, and skips
            // the rest of the tick's work; the ending checks from here on run regardless.
            if (this.running) {
                this.endPending = true;
                // Running out of hostages plays a three-step ending once. endStage goes 0, 1 and
                // 2, each shown for 1 s, with explosion tiles at step 0 and the result panels from
                // step 2. bossDone stops the ending from repeating on later ticks until a reset.
                if (this.hostagesLeft <= 0 && !this.bossDone) {
                    this.gameOver = true;
                    this.showBossFace = false;
                    this.emptyGunBlink = false;
                    this.blinkTick = 0;
                    this.timeUp = true;
                    this.endStage = 0;
                    this.screen.refreshDisplay();
                    try {
                        Thread.sleep(1000L);
                    } catch (Exception exception) {
                    }
                    this.endStage = 1;
                    this.screen.refreshDisplay();
                    try {
                        Thread.sleep(1000L);
                    } catch (Exception exception) {
                    }
                    this.endStage = 2;
                    this.screen.refreshDisplay();
                    try {
                        Thread.sleep(1000L);
                    } catch (Exception exception) {
                    }
                    this.showBossFace = true;
                    this.needRedraw = true;
                    this.bossDone = true;
                }
                // A weapon with no rounds left drops back to weapon 0 and starts the blink, while
                // a weapon with rounds stops it. Weapon 0 at 0 rounds keeps blinking until key 24
                // reloads it.
                if (this.rounds[this.weapon] <= 0) {
                    this.weapon = 0;
                    this.emptyGunBlink = true;
                } else {
                    this.emptyGunBlink = false;
                    this.blinkTick = 0;
                }
                this.screen.refreshDisplay();
                if (!this.gameOver && !this.needRedraw) {
                    this.needRedraw = true;
                }
            }
        }
    }

    /**
     * With paused false, the pause menu is rebuilt from scratch on menu 0 and sounds stop. With
     * paused true during play, the menu's resources load and state 2 takes over, so play halts
     * until the menu's resume row sets state 4 again; pauseMenu must exist for that branch.
     */
    @Override
    public void onFocus(boolean paused) {
        if (!paused) {
            HostageGame.pauseMenu = new ListMenu(this.engine);
            HostageGame.pauseMenu.allocate(8, 4);
            this.showMenu(0, true);
            this.processMenuCommand(0, GameConstants.state);
            HostageGame.menuPrevIndex = 0;
            GameConstants.loadTicks = 0;
            this.screen.disableSounds();
        } else if (GameConstants.state == 4) {
            HostageGame.pauseMenu.loadResources();
            GameConstants.state = 2;
        }
    }

    /**
     * Places one target every spawnInterval ticks. It takes a free column and a random row, makes
     * a hostage with chance 1 in 9 and a goon otherwise, gives it a frame that no live target of
     * its kind uses, and sets hit points from the goon frame. The new cell may instead carry a
     * bonus, which makes its target inactive.
     */
    public void spawnTarget() {
        if (this.ticksSinceSpawn >= this.spawnInterval) {
            // pick a column with both rows free
            this.laneCol = this.random(3);
            // A column is taken only when both its cells are empty, so no column holds two targets
            // at once.
            while (this.targets[this.laneCol].hasTarget || this.targets[this.laneCol + 3].hasTarget) {
                this.laneCol = this.random(3);
            }
            this.laneRow = this.random(2);

            // Row 1 and column 2, for example, give cell 5, the bottom right.
            this.laneCursor = (byte) (this.laneRow * 3 + this.laneCol);

            this.targets[this.laneCursor].hasTarget = true;
            this.targets[this.laneCursor].age = 0;

            if (this.random(9) == 0) {
                this.targets[this.laneCursor].kind = 0;
            } else {
                this.targets[this.laneCursor].kind = 1;
            }
            if (this.targets[this.laneCursor].kind == 1) {
                this.targets[this.laneCursor].hitPoints = 1;
                if (this.difficulty < 3) {
                    this.targets[this.laneCursor].goonFrame = this.random(3);
                } else if (this.difficulty == 3) {
                    this.targets[this.laneCursor].goonFrame = this.random(3);
                } else if (this.difficulty == 4) {
                    this.targets[this.laneCursor].goonFrame = this.random(4);
                }

                while (this.goonFrameUsed[this.targets[this.laneCursor].goonFrame] != 0) {
                    if (this.difficulty < 3) {
                        this.targets[this.laneCursor].goonFrame = this.random(3);
                        continue;
                    }
                    if (this.difficulty == 3) {
                        this.targets[this.laneCursor].goonFrame = this.random(3);
                        continue;
                    }
                    if (this.difficulty == 4) {
                        this.targets[this.laneCursor].goonFrame = this.random(4);
                    }
                }
                // Goon frames set toughness: frames 0 and 1 take one hit, frame 2 takes two, and
                // frame 3, which appears only at difficulty 4, takes three. A frame 3 goon needs
                // three shots from weapon 0 and two from weapon 1.
                if (this.targets[this.laneCursor].goonFrame < 2) {
                    this.targets[this.laneCursor].hitPoints = 1;
                } else if (this.targets[this.laneCursor].goonFrame == 2) {
                    this.targets[this.laneCursor].hitPoints = 2;
                }
                if (this.targets[this.laneCursor].goonFrame == 3) {
                    this.targets[this.laneCursor].hitPoints = 3;
                }

                this.goonFrameUsed[this.targets[this.laneCursor].goonFrame] = 1;
            } else {
                this.targets[this.laneCursor].hitPoints = 1;
                this.targets[this.laneCursor].hostageFrame = this.random(3);
                while (this.hostageFrameUsed[this.targets[this.laneCursor].hostageFrame] != 0) {
                    this.targets[this.laneCursor].hostageFrame = this.random(3);
                }
                this.hostageFrameUsed[this.targets[this.laneCursor].hostageFrame] = 1;
            }
            this.activeTargets++;
            this.spawnedLane = this.laneCursor;
            this.spawnX = this.laneX[this.laneCursor];
            this.spawnY = this.laneY[this.laneCursor];
            this.ticksSinceSpawn = 0;
            this.bonusActive = true;
            this.bonusTimer = 5;
            // armed is set on every spawn, but only goons fire once sinceShot reaches their delay.
            this.targets[this.laneCursor].armed = true;
            this.targets[this.laneCursor].visible = false;
            this.targets[this.laneCursor].speedY = 0;

            // After 80 ticks at level 1, a spawned target is made inactive. It holds its cell
            // until it expires, but it is not drawn as a target and cannot be killed or scored.
            if (this.sinceLastCar > 80) {
                this.targets[this.laneCursor].active = false;
                this.sinceLastCar = 0;
            }
            // Only one bonus rides on each spawn: a ready goon bonus goes first, then a hostage
            // bonus, and the ammo bonus is checked only when neither returned. A Pending flag
            // blocks a second bonus of its kind until the first is collected or expires.
            if (this.goonBonusReady && !this.goonBonusPending) {
                this.targets[this.laneCursor].active = false;
                this.targets[this.laneCursor].goonBonus = true;
                this.goonBonusReady = false;
                this.goonBonusPending = true;
                return;
            }
            if (this.hostageBonusReady && !this.hostageBonusPending) {
                this.targets[this.laneCursor].active = false;
                this.targets[this.laneCursor].hostageBonus = true;
                this.hostageBonusReady = false;
                this.hostageBonusPending = true;
                return;
            }
            // ammoBonusWeapon picks the weapon the pickup refills. At difficulty 2 it is always weapon
            // 1; at 3 and 4 it is weapon 1 with chance 3 in 9 and weapon 2 otherwise.
            if (this.difficulty > 1 && this.ammoBonusReady && !this.ammoBonusPending) {
                this.targets[this.laneCursor].active = false;
                this.targets[this.laneCursor].ammoBonus = true;
                this.ammoBonusReady = false;
                if (this.difficulty == 2) {
                    this.ammoBonusWeapon = 1;
                } else if (this.difficulty == 3) {
                    if (this.random(9) < 3) {
                        this.ammoBonusWeapon = 1;
                    } else {
                        this.ammoBonusWeapon = 2;
                    }
                } else if (this.difficulty == 4) {
                    if (this.random(9) < 3) {
                        this.ammoBonusWeapon = 1;
                    } else {
                        this.ammoBonusWeapon = 2;
                    }
                }
                this.ammoBonusPending = true;
            }
        }
    }

    /**
     * Only state 4 runs a game tick; every other state leaves the game where it is.
     */
    void updateFrame() {
        switch (GameConstants.state) {
            case 4:
                this.runGameLoop();
                break;
            default:
                break;
        }
    }

    /**
     * drawButtons recomputes this every frame. Entries 4 and 8 sit 40 px from the right and 35 px
     * from the bottom; entry 5 hangs 10 px past the left edge. On 240 × 320 that gives (200, 285)
     * and (−10, 280). A difficulty outside 1–4 zeroes the level-dependent entries.
     */
    public void computeLayout() {
        int topY;
        int bottomRightX;
        int topLeftX;
        int bottomLeftX;
        int topRightX;
        int topMiddleX;
        int bottomMiddleX;
        int bottomY;

        // The x values repeat setLevelPositions' xPos tables for the same difficulty, so indices
        // 0, 1 and 2 sit over cells 0–2 and indices 6, 7 and 3 over cells 3–5. The y values are
        // set separately.
        if (this.difficulty == 1) {
            topY = 150;
            bottomRightX = 275;
            topLeftX = 35;
            bottomLeftX = 30;
            topRightX = 278;
            topMiddleX = 165;
            bottomMiddleX = 170;
            bottomY = 285;
        } else if (this.difficulty == 2) {
            topY = 180;
            bottomRightX = 263;
            topLeftX = 60;
            bottomLeftX = 52;
            topRightX = 270;
            topMiddleX = 180;
            bottomMiddleX = 175;
            bottomY = 315;
        } else if (this.difficulty == 3) {
            topY = 210;
            bottomRightX = 270;
            topLeftX = 31;
            bottomLeftX = 40;
            topRightX = 255;
            topMiddleX = 164;
            bottomMiddleX = 165;
            bottomY = 300;
        } else if (this.difficulty == 4) {
            topY = 220;
            bottomRightX = 275;
            topLeftX = 7;
            bottomLeftX = 45;
            topRightX = 270;
            topMiddleX = 132;
            bottomMiddleX = 155;
            bottomY = 300;
        } else {
            topY = 0;
            bottomRightX = 0;
            topLeftX = 0;
            bottomLeftX = 0;
            topRightX = 0;
            topMiddleX = 0;
            bottomMiddleX = 0;
            bottomY = 0;
        }

        spriteX[2] = topRightX;
        spriteY[2] = topY;
        spriteX[1] = topMiddleX;
        spriteY[1] = topY;
        spriteX[0] = topLeftX;
        spriteY[0] = topY;
        spriteX[3] = bottomRightX;
        spriteY[3] = bottomY;
        spriteX[6] = bottomLeftX;
        spriteY[6] = bottomY;
        spriteX[7] = bottomMiddleX;
        spriteY[7] = bottomY;
        spriteX[4] = GameConstants.screenWidth - 40;
        spriteY[4] = GameConstants.screenHeight - 35;
        spriteX[8] = GameConstants.screenWidth - 40;
        spriteY[8] = GameConstants.screenHeight - 35;
        spriteX[5] = -10;
        spriteY[5] = GameConstants.screenHeight - 40;
    }

    /**
     * Fills laneX and laneY for levels 1–4 from fixed tables; any other level leaves them as they
     * were. Each y adds (screenHeight − background height) / 2, the top offset of a background
     * drawn centred: on a 320 px screen with a 400 px image the offset is −40, so level 1's top
     * row lands near 186.
     */
    public void setLevelPositions(byte level) {
        // levelImages[0] must be loaded here, because every level's offsets read its height rather
        // than the height of the level's own background.
        this.loadBgImage0();
        if (level == 1) {
            int[] xPos = {35, 165, 278, 30, 170, 275};
            int[] yPos = {226 + (GameConstants.screenHeight - this.levelImages[0].getHeight() >> 1) + 2, 226 + (GameConstants.screenHeight - this.levelImages[0].getHeight() >> 1) - 2, 226 + (GameConstants.screenHeight - this.levelImages[0].getHeight() >> 1) + 2, 373 + (GameConstants.screenHeight - this.levelImages[0].getHeight() >> 1), 373 + (GameConstants.screenHeight - this.levelImages[0].getHeight() >> 1) + 3, 373 + (GameConstants.screenHeight - this.levelImages[0].getHeight() >> 1)};
            for (byte cell = 0; cell < this.laneCount; ++cell) {
                this.laneX[cell] = xPos[cell];
                this.laneY[cell] = yPos[cell];
            }
            return;
        }
        if (level == 2) {
            int[] xPos = {60, 180, 270, 52, 175, 263};
            int[] yPos = {241 + (GameConstants.screenHeight - this.levelImages[0].getHeight() >> 1), 241 + (GameConstants.screenHeight - this.levelImages[0].getHeight() >> 1), 241 + (GameConstants.screenHeight - this.levelImages[0].getHeight() >> 1), 385 + (GameConstants.screenHeight - this.levelImages[0].getHeight() >> 1) - 10, 385 + (GameConstants.screenHeight - this.levelImages[0].getHeight() >> 1), 385 + (GameConstants.screenHeight - this.levelImages[0].getHeight() >> 1)};
            for (byte cell = 0; cell < this.laneCount; ++cell) {
                this.laneX[cell] = xPos[cell];
                this.laneY[cell] = yPos[cell];
            }
        } else if (level == 3) {
            int[] xPos = {31, 164, 255, 40, 165, 270};
            int[] yPos = {300 + (GameConstants.screenHeight - this.levelImages[0].getHeight() >> 1), 300 + (GameConstants.screenHeight - this.levelImages[0].getHeight() >> 1) + 12, 300 + (GameConstants.screenHeight - this.levelImages[0].getHeight() >> 1) + 2, 346 + (GameConstants.screenHeight - this.levelImages[0].getHeight() >> 1), 346 + (GameConstants.screenHeight - this.levelImages[0].getHeight() >> 1), 346 + (GameConstants.screenHeight - this.levelImages[0].getHeight() >> 1)};
            for (byte cell = 0; cell < this.laneCount; ++cell) {
                this.laneX[cell] = xPos[cell];
                this.laneY[cell] = yPos[cell];
            }
        } else if (level == 4) {
            int[] xPos = {7, 132, 270, 45, 155, 275};
            int[] yPos = {288 + (GameConstants.screenHeight - this.levelImages[0].getHeight() >> 1), 288 + (GameConstants.screenHeight - this.levelImages[0].getHeight() >> 1), 288 + (GameConstants.screenHeight - this.levelImages[0].getHeight() >> 1), 370 + (GameConstants.screenHeight - this.levelImages[0].getHeight() >> 1) + 4, 370 + (GameConstants.screenHeight - this.levelImages[0].getHeight() >> 1), 370 + (GameConstants.screenHeight - this.levelImages[0].getHeight() >> 1)};
            for (byte cell = 0; cell < this.laneCount; ++cell) {
                this.laneX[cell] = xPos[cell];
                this.laneY[cell] = yPos[cell];
            }
        }
    }

    /**
     * Switches pauseMenu to list nextMode, where −1 means a full reset to menu 0, and keeps the
     * previous id in lastMenuIndex. Menu 0 gets four action rows, menu 2 the help text in the text
     * panel, and menu 3 a wrapped prompt sized like drawMessage's panel; other ids get no data.
     * pauseMenu must exist.
     */
    public void showMenu(int nextMode, boolean reset) {
        GameScreen.font.selectFont(GameScreen.textGlyphs);
        if (nextMode == -1) {
            this.lastMenuIndex = 0;
            HostageGame.menuIndex = 0;
            nextMode = 0;
            reset = true;
        }
        this.lastMenuIndex = HostageGame.menuIndex;
        HostageGame.menuIndex = nextMode;
        HostageGame.pauseMenu.setRowCount(8);
        HostageGame.pauseMenu.setMode(0);
        if (reset) {
            HostageGame.pauseMenu.lists[nextMode].reset();
        }
        HostageGame.pauseMenu.computeLayout(5);
        switch (nextMode) {
            case 0: {
                // The second row's action is the current soundMode, which handleMenuSelect reads
                // to toggle sound. The values −1, 0, 2 and 3 are the menus that handleMenuSelect
                // opens for each row.
                int[] mainMenuActions = {21, GameConstants.soundMode, 16, 22};
                int[] mainMenuValues = {-1, 0, 2, 3};
                int mainMenuLen = mainMenuActions.length;
                HostageGame.pauseMenu.setItemData(nextMode, mainMenuActions,
                        mainMenuValues, -1, -1, mainMenuLen, -1, -1, -1, -1);
                HostageGame.pauseMenu.setItemValues(nextMode, mainMenuActions,
                        mainMenuLen);
                break;
            }
            case 2: {
                // Number of help-text rows that fit: (screenHeight − 60) / (1.25 × font height),
                // rounded down. A 320 px screen with a 16 px font gives 260 / 20 = 13.
                int helpRows = (GameConstants.screenHeight - 60) / (GameConstants.altFontHeight + (GameConstants.altFontHeight >> 2));
                String helpText = GameScreen.textBundle.getString(51);
                this.screen.textPanel.setText(helpText, helpRows, false);
                HostageGame.pauseMenu.setItemData(nextMode, null, null,
                        16, -1, 0, -1, 0, -1, 1);
                break;
            }
            case 3: {
                GameScreen.textRenderer.wrapText(GameScreen.font, GameScreen.textBundle.getString(45), GameConstants.screenWidth - (ListMenu.panelMargin << 2));
                GameScreen.font.selectFont(GameScreen.textGlyphs);
                ListMenu.panelHeight = (GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() << 1) + (ListMenu.panelMargin << 1);
                ListMenu.panelY = GameConstants.screenHeight - ListMenu.panelHeight >> 1;
                HostageGame.pauseMenu.setItemData(nextMode, null, null, -1, -1, 0, -1, 0, 2, 3);
                break;
            }
            default:
                break;
        }
    }

    // hits every active target in the top row (0) or bottom row (1)
    protected void fireVolley(byte row) {
        // Each live target in the row is cleared as if shot. A hostage costs one of hostagesLeft
        // and 500 points when the score has them; a goon counts in goonsShot and frees its frame.
        // ready lets the next updateTargets pass finish the cell and score a goon, and inactive
        // cells in the row hand over their bonus instead.
        if (row == 0) {
            for (byte cell = 0; cell < 3; ++cell) {
                if (this.targets[cell].hasTarget && this.targets[cell].active) {
                    if (this.targets[cell].kind == 0) {
                        this.hostagesShot++;
                        this.hostageFrameUsed[this.targets[cell].hostageFrame] = 0;
                        this.targets[cell].hostageFrame = -1;
                        this.hostagesLeft--;
                        if (this.score >= 500) {
                            this.score -= 500;
                        }
                    } else if (this.targets[cell].kind == 1) {
                        this.goonsShot++;
                        this.goonFrameUsed[this.targets[cell].goonFrame] = 0;
                        this.targets[cell].goonFrame = -1;
                    }
                    this.targets[cell].active = false;
                    this.targets[cell].ready = true;
                } else if (this.targets[cell].hasTarget && !this.targets[cell].active) {
                    this.resolvePowerups(cell);
                }
            }
            return;
        }
        if (row == 1) {
            for (byte cell = 3; cell < 6; ++cell) {
                if (this.targets[cell].hasTarget && this.targets[cell].active) {
                    if (this.targets[cell].kind == 0) {
                        this.hostagesShot++;
                        this.hostageFrameUsed[this.targets[cell].hostageFrame] = 0;
                        this.targets[cell].hostageFrame = -1;
                        this.hostagesLeft--;
                        if (this.score >= 500) {
                            this.score -= 500;
                        }
                    } else if (this.targets[cell].kind == 1) {
                        this.goonsShot++;
                        this.goonFrameUsed[this.targets[cell].goonFrame] = 0;
                        this.targets[cell].goonFrame = -1;
                    }
                    this.targets[cell].active = false;
                    this.targets[cell].ready = true;
                } else if (this.targets[cell].hasTarget && !this.targets[cell].active) {
                    this.resolvePowerups(cell);
                }
            }
        }
    }

    /**
     * Keys are ignored while loading. State 2 sends them to the pause menu and every other state
     * to handleKeyGame.
     */
    @Override
    public void onKeyPressed(int keyCode) {
        if (!GameConstants.loading) {
            switch (GameConstants.state) {
                case 2:
                    this.handleKeyMenu(keyCode);
                    break;
                default:
                    this.handleKeyGame(keyCode);
                    break;
            }
        }
    }

    /**
     * Applies whatever pending bonus the cell carries. goonBonus adds 2 to goonsLeft, capped at
     * maxGoons, so 3 becomes 4, not 5. hostageBonus adds 1 to hostagesLeft, capped at maxHostages.
     */
    public void resolvePowerups(byte targetIndex) {
        if (this.targets[targetIndex].goonBonus && this.goonBonusPending) {
            this.goonsLeft += 2;
            if (this.goonsLeft > this.maxGoons) {
                this.goonsLeft = this.maxGoons;
            }
            this.goonBonusPending = false;
            this.targets[targetIndex].goonBonus = false;
        }
        if (this.targets[targetIndex].hostageBonus && this.hostageBonusPending) {
            this.hostagesLeft++;
            if (this.hostagesLeft > this.maxHostages) {
                this.hostagesLeft = this.maxHostages;
            }
            this.hostageBonusPending = false;
            this.targets[targetIndex].hostageBonus = false;
        }
        if (this.targets[targetIndex].ammoBonus && this.ammoBonusPending) {
            // The pickup adds clipRounds for that weapon, 5 for weapon 1 and 1 for weapon 2, with
            // no cap, so 4 rounds of weapon 1 become 9.
            this.rounds[this.ammoBonusWeapon] += this.clipRounds[this.ammoBonusWeapon];
            this.ammoBonusPending = false;
            this.targets[targetIndex].ammoBonus = false;
        }
    }

    /**
     * Sets up level 2, 3 or 4 as called from runGameLoop. The tick gets 15 ms shorter, cells move
     * to the level's positions, targets and frame flags clear, weapon 0 refills, and every image
     * and background is dropped so only the new background loads. score carries over, so it adds
     * up across levels.
     */
    public void startLevel(byte level) {
        this.levelTicks = 0;
        this.frameDelay -= 15;
        this.setLevelPositions(level);
        this.timerRunning = true;
        this.explodeFlag = false;

        for (byte cell = 0; cell < this.laneCount; ++cell) {
            this.targets[cell].init();
            this.targets[cell].x = this.laneX[cell];
            this.targets[cell].y = this.laneY[cell];
        }

        for (byte i = 0; i < this.hostageFrameUsed.length; ++i) {
            this.hostageFrameUsed[i] = 0;
        }

        for (byte i = 0; i < this.goonFrameUsed.length; ++i) {
            this.goonFrameUsed[i] = 0;
        }

        this.rounds[0] = 6;

        // Dropping every image and calling System.gc() lets the old images be collected before the
        // new background is fetched. loadImages fetches the gameplay images again on the next
        // frame.
        if (level == 2) {
            this.releaseImages();
            this.freeBgImage1();
            this.freeBgImage2();
            this.freeBgImage0();
            this.releaseBgImage3();
            System.gc();
            this.loadBgImage1();
            // Spawns come every 9, 8 and 5 ticks at levels 2, 3 and 4, against 10 at level 1; at
            // level 4's 155 ms ticks that is 775 ms apart.
            this.spawnInterval = 9;
        }
        if (level == 3) {
            this.releaseImages();
            this.freeBgImage2();
            this.freeBgImage1();
            this.freeBgImage0();
            this.releaseBgImage3();
            System.gc();
            this.loadBgImage2();
            this.spawnInterval = 8;
        } else if (level == 4) {
            this.releaseImages();
            this.releaseBgImage3();
            this.freeBgImage1();
            this.freeBgImage0();
            this.freeBgImage2();
            System.gc();
            this.loadBgImage3();
            this.spawnInterval = 5;
        }

        this.weapon = 0;
        this.laneCursor = this.random(3);
        this.laneCol = 0;
        this.laneRow = 0;
        if (level == 2 || level == 3) {
            this.maxWeapon = 1;
        } else if (level == 4) {
            this.maxWeapon = 2;
        }

        this.goonsShot = 0;
        this.hostagesShot = 0;
        this.spawnedLane = 0;
        this.ticksSinceSpawn = 0;
        this.timerRunning = true;
        this.gameOver = false;
        this.timeUp = false;
        this.hostagesLeft = this.maxHostages;
        this.goonsLeft = this.maxGoons;
        this.bossAttack = false;
        this.bossRetreat = false;
        this.showBossFace = true;
        this.bonusLevelC = 1;
        this.bonusLevelA = 1;
        this.bonusLevelB = 1;
        this.goonBonusReady = false;
        this.hostageBonusReady = false;
        this.ammoBonusReady = false;
        this.goonBonusPending = false;
        this.hostageBonusPending = false;
        this.ammoBonusPending = false;
        this.bonusActive = false;
    }

    /**
     * Key 29 in the menu shows the list that getExtra names for the current one and keeps that
     * list's selection, since reset is false; a list without one stays where it is.
     */
    void refreshMenu() {
        if (HostageGame.pauseMenu.hasExtra(HostageGame.menuIndex)) {
            this.showMenu(HostageGame.pauseMenu.getExtra(HostageGame.menuIndex), false);
        }
    }

    /**
     * Draws level 1. The background goes in the centre, the gun over it, and then for each cell
     * the live target from its sprite strip, any pending bonus icon, and the goon's muzzle pop one
     * tick before it fires. Each clip is reset to the full screen after drawing, and a missing
     * background is skipped.
     */
    void drawLevel1(Graphics g) {
        if (this.levelImages[this.difficulty - 1] != null) {
            g.drawImage(this.levelImages[this.difficulty - 1],
                    GameConstants.screenWidth / 2, GameConstants.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
        }

        this.drawGuns(g);

        for (byte cell = 0; cell < this.laneCount; ++cell) {
            if (this.targets[cell].hasTarget && this.targets[cell].active) {
                if (this.targets[cell].kind == 1) {
                    if (cell <= EntityState.cellCount / 2 - 1) {
                        // Sprite-strip drawing: clip to one cell, then draw the strip shifted left
                        // by labelWidth × frame so only that frame shows through. Goons use
                        // goonFrame with panelWidth; hostages use hostageFrame with panelHeight.
                        g.setClip(this.targets[cell].x,
                                this.targets[cell].y, EntityState.labelWidth, EntityState.labelHeight / 2);
                        g.drawImage(this.imgGoons,
                                this.targets[cell].x - EntityState.labelWidth * this.targets[cell].goonFrame - EntityState.panelWidth,
                                this.targets[cell].y, Graphics.TOP | Graphics.LEFT);
                    } else if (cell == EntityState.cellCount / 2 - 1) {
                        g.setClip(this.targets[cell].x,
                                this.targets[cell].y, EntityState.labelWidth, EntityState.labelHeight / 2 - 10);
                        g.drawImage(this.imgGoons,
                                this.targets[cell].x - EntityState.labelWidth * this.targets[cell].goonFrame - EntityState.panelWidth,
                                this.targets[cell].y, Graphics.TOP | Graphics.LEFT);
                    } else {
                        // Lower-row figures are drawn 16 px above laneY; at this difficulty
                        // fireLane moves their hit mark 20 px up as well.
                        g.setClip(this.targets[cell].x,
                                this.targets[cell].y - 16, EntityState.labelWidth, EntityState.labelHeight / 2);
                        g.drawImage(this.imgGoons,
                                this.targets[cell].x - EntityState.labelWidth * this.targets[cell].goonFrame - EntityState.panelWidth,
                                this.targets[cell].y - 16, Graphics.TOP | Graphics.LEFT);
                    }

                    g.setClip(0, 0, this.screenW, this.screenH);
                } else if (this.targets[cell].kind == 0) {
                    if (cell <= EntityState.cellCount / 2 - 1) {
                        g.setClip(this.targets[cell].x,
                                this.targets[cell].y,
                                EntityState.labelWidth, EntityState.labelHeight / 2);
                        g.drawImage(this.imgHostages,
                                this.targets[cell].x - EntityState.labelWidth * this.targets[cell].hostageFrame - EntityState.panelHeight,
                                this.targets[cell].y, Graphics.TOP | Graphics.LEFT);
                    } else if (cell == EntityState.cellCount / 2 - 1) {
                        g.setClip(this.targets[cell].x,
                                this.targets[cell].y, EntityState.labelWidth, EntityState.labelHeight / 2 - 10);
                        g.drawImage(this.imgHostages,
                                this.targets[cell].x - EntityState.labelWidth * this.targets[cell].hostageFrame - EntityState.panelHeight - EntityState.iconWidth,
                                this.targets[cell].y, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.setClip(this.targets[cell].x, this.targets[cell].y - 13 - 3, EntityState.labelWidth, EntityState.labelHeight / 2);
                        g.drawImage(this.imgHostages,
                                this.targets[cell].x - EntityState.labelWidth * this.targets[cell].hostageFrame - EntityState.panelHeight,
                                this.targets[cell].y - 13 - 3, Graphics.TOP | Graphics.LEFT);
                    }

                    g.setClip(0, 0, this.screenW, this.screenH);
                }

                // While a shot is pending, a hit clears missFlag and the first live target drawn
                // turns flashFlag off; drawGame handles the rest of the shot after the level draw.
                if (this.shotPending) {
                    if (this.hitFlag && this.missFlag) {
                        this.missFlag = false;
                    }
                    this.flashFlag = false;
                }
            }
            if (this.targets[cell].visible) {
            }
            // blinkCounter flips between even and odd on each bonus draw, so the blink image
            // appears on every other draw, under the steady bonus icon drawn after it.
            if (this.targets[cell].goonBonus && this.goonBonusPending) {
                if (this.blinkCounter % 2 == 0) {
                    g.drawImage(this.imgBonusBlink, this.targets[cell].x + 18,
                            this.targets[cell].y + 12, Graphics.VCENTER | Graphics.HCENTER);
                    this.blinkCounter++;
                } else if (this.blinkCounter % 2 != 0) {
                    System.out.println("ss");
                    this.blinkCounter--;
                }
                g.drawImage(this.imgGoonBonus, this.targets[cell].x + 17,
                        this.targets[cell].y + 12, Graphics.VCENTER | Graphics.HCENTER);
            }
            if (this.targets[cell].hostageBonus && this.hostageBonusPending) {
                if (this.blinkCounter % 2 == 0) {
                    g.drawImage(this.imgBonusBlink, this.targets[cell].x + 18,
                            this.targets[cell].y + 6, Graphics.VCENTER | Graphics.HCENTER);
                    this.blinkCounter++;
                } else if (this.blinkCounter % 2 != 0) {
                    System.out.println("ss");
                    this.blinkCounter--;
                }
                g.drawImage(this.imgHostageBonus, this.targets[cell].x + 17,
                        this.targets[cell].y + 6, Graphics.VCENTER | Graphics.HCENTER);
            }
            // The pop is drawn right of the figure in the top row and the other lower cells, and
            // for the last cell left of the figure and 5 px up, at x − 2 and y + 15 − 20.
            if (this.targets[cell].armed && this.targets[cell].sinceShot >= this.targets[cell].delay - 1 && this.targets[cell].kind == 1 && this.targets[cell].shotsFired <= 0 && this.targets[cell].active) {
                System.out.println("level : " + this.difficulty);
                if (cell <= EntityState.cellCount / 2 - 1) {
                    g.drawImage(this.imgMuzzleFlash,
                            this.targets[cell].x + EntityState.labelWidth - 8,
                            this.targets[cell].y + 11, Graphics.VCENTER | Graphics.HCENTER);
                } else if (cell != EntityState.cellCount - 1) {
                    g.drawImage(this.imgMuzzleFlash, this.targets[cell].x + EntityState.labelWidth - 10,
                            this.targets[cell].y + 15, Graphics.VCENTER | Graphics.HCENTER);
                } else {
                    g.drawImage(this.imgMuzzleFlash, this.targets[cell].x - 2,
                            this.targets[cell].y + 15 - 20, Graphics.VCENTER | Graphics.HCENTER);
                }
            }
        }
    }

    /**
     * Level 2's version of the draw, loading its background on demand. Lower cells clip to half
     * the strip width and, except for the last cell, shift by a further half width, while the top
     * row is drawn 12 px lower.
     */
    void drawLevel2(Graphics g) {
        this.loadBgImage1();
        g.drawImage(this.levelImages[this.difficulty - 1], GameConstants.screenWidth / 2, GameConstants.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

        this.drawGuns(g);
        for (byte cell = 0; cell < this.laneCount; ++cell) {
            if (this.targets[cell].hasTarget && this.targets[cell].active) {
                if (this.targets[cell].kind == 1) {
                    if (cell <= EntityState.cellCount / 2 - 1) {
                        g.setClip(this.targets[cell].x,
                                this.targets[cell].y + 12, EntityState.labelWidth, EntityState.labelHeight / 2);
                        g.drawImage(this.imgGoons,
                                this.targets[cell].x - EntityState.labelWidth * this.targets[cell].goonFrame - EntityState.panelWidth,
                                this.targets[cell].y + 12,
                                Graphics.TOP | Graphics.LEFT);
                    } else if (cell != EntityState.cellCount - 1) {
                        g.setClip(this.targets[cell].x,
                                this.targets[cell].y, EntityState.labelWidth / 2, EntityState.labelHeight);
                        g.drawImage(this.imgGoons,
                                this.targets[cell].x - EntityState.labelWidth * this.targets[cell].goonFrame - EntityState.panelWidth - EntityState.labelWidth / 2,
                                this.targets[cell].y, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.setClip(this.targets[cell].x,
                                this.targets[cell].y, EntityState.labelWidth / 2, EntityState.labelHeight);
                        g.drawImage(this.imgGoons,
                                this.targets[cell].x - EntityState.labelWidth * this.targets[cell].goonFrame - EntityState.panelWidth,
                                this.targets[cell].y, Graphics.TOP | Graphics.LEFT);
                    }

                    g.setClip(0, 0, this.screenW, this.screenH);
                } else if (this.targets[cell].kind == 0) {
                    if (cell <= EntityState.cellCount / 2 - 1) {
                        g.setClip(this.targets[cell].x,
                                this.targets[cell].y + 12, EntityState.labelWidth, EntityState.labelHeight / 2);
                        g.drawImage(this.imgHostages,
                                this.targets[cell].x - EntityState.labelWidth * this.targets[cell].hostageFrame - EntityState.panelHeight,
                                this.targets[cell].y + 12, Graphics.TOP | Graphics.LEFT);
                    } else if (cell != EntityState.cellCount - 1) {
                        g.setClip(this.targets[cell].x,
                                this.targets[cell].y, EntityState.labelWidth / 2, EntityState.labelHeight + 10);
                        g.drawImage(this.imgHostages,
                                this.targets[cell].x - EntityState.labelWidth * this.targets[cell].hostageFrame - EntityState.panelHeight - EntityState.labelWidth / 2,
                                this.targets[cell].y, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.setClip(this.targets[cell].x,
                                this.targets[cell].y, EntityState.labelWidth / 2, EntityState.labelHeight + 10);
                        g.drawImage(this.imgHostages,
                                this.targets[cell].x - EntityState.labelWidth * this.targets[cell].hostageFrame - EntityState.panelHeight,
                                this.targets[cell].y, Graphics.TOP | Graphics.LEFT);
                    }

                    g.setClip(0, 0, this.screenW, this.screenH);
                }

                // Here any pending shot clears missFlag, whether or not it hit.
                if (this.shotPending) {
                    if (this.missFlag) {
                        this.missFlag = false;
                    }
                    this.flashFlag = false;
                }
            }
            if (this.targets[cell].visible) {
            }
            if (this.targets[cell].goonBonus && this.goonBonusPending) {
                if (this.blinkCounter % 2 == 0) {
                    // The last cell's bonus images sit at x + 8 instead of x + 17 or x + 18.
                    if (cell != EntityState.cellCount - 1) {
                        g.drawImage(this.imgBonusBlink, this.targets[cell].x + 18,
                                this.targets[cell].y + 14, Graphics.VCENTER | Graphics.HCENTER);
                    } else {
                        g.drawImage(this.imgBonusBlink, this.targets[cell].x + 8,
                                this.targets[cell].y + 14, Graphics.VCENTER | Graphics.HCENTER);
                    }
                    this.blinkCounter++;
                } else if (this.blinkCounter % 2 != 0) {
                    System.out.println("ss");
                    this.blinkCounter--;
                }
                if (cell != EntityState.cellCount - 1) {
                    g.drawImage(this.imgGoonBonus, this.targets[cell].x + 17,
                            this.targets[cell].y + 14, Graphics.VCENTER | Graphics.HCENTER);
                } else {
                    g.drawImage(this.imgGoonBonus, this.targets[cell].x + 8,
                            this.targets[cell].y + 14, Graphics.VCENTER | Graphics.HCENTER);
                }
            }
            if (this.targets[cell].hostageBonus && this.hostageBonusPending) {
                if (this.blinkCounter % 2 == 0) {
                    if (cell != EntityState.cellCount - 1) {
                        g.drawImage(this.imgBonusBlink, this.targets[cell].x + 18,
                                this.targets[cell].y + 14, Graphics.VCENTER | Graphics.HCENTER);
                    } else {
                        g.drawImage(this.imgBonusBlink, this.targets[cell].x + 8,
                                this.targets[cell].y + 14, Graphics.VCENTER | Graphics.HCENTER);
                    }
                    this.blinkCounter++;
                } else if (this.blinkCounter % 2 != 0) {
                    System.out.println("ss");
                    this.blinkCounter--;
                }
                if (cell != EntityState.cellCount - 1) {
                    g.drawImage(this.imgHostageBonus, this.targets[cell].x + 17,
                            this.targets[cell].y + 14, Graphics.VCENTER | Graphics.HCENTER);
                } else {
                    g.drawImage(this.imgHostageBonus, this.targets[cell].x + 8,
                            this.targets[cell].y + 14, Graphics.VCENTER | Graphics.HCENTER);
                }
            }
            if (this.targets[cell].armed && this.targets[cell].sinceShot >= this.targets[cell].delay - 1 && this.targets[cell].kind == 1 && this.targets[cell].shotsFired <= 0) {
                System.out.println("level : " + this.difficulty);
                if (this.targets[cell].active) {
                    System.out.println("level : " + this.difficulty);
                    if (cell <= EntityState.cellCount / 2 - 1) {
                        g.drawImage(this.imgMuzzleFlash, this.targets[cell].x + EntityState.labelWidth - 8, this.targets[cell].y + 11 + 10, Graphics.VCENTER | Graphics.HCENTER);
                    } else if (cell != EntityState.cellCount - 1) {
                        g.drawImage(this.imgMuzzleFlash, this.targets[cell].x + EntityState.labelWidth / 2 - 10, this.targets[cell].y + 15, Graphics.VCENTER | Graphics.HCENTER);
                    } else {
                        g.drawImage(this.imgMuzzleFlash, this.targets[cell].x - 2, this.targets[cell].y + 15, Graphics.VCENTER | Graphics.HCENTER);
                    }
                }
            }
        }
    }

    /**
     * Level 3's version. Top-row cells other than the last top cell clip from (x − 3, y − 7) and
     * shift half a strip width; the lower row uses icon-sized frames drawn 20 px down.
     */
    void drawLevel3(Graphics g) {
        this.loadBgImage2();
        g.drawImage(this.levelImages[this.difficulty - 1], GameConstants.screenWidth / 2, GameConstants.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

        this.drawGuns(g);

        for (byte cell = 0; cell < this.laneCount; ++cell) {
            if (this.targets[cell].hasTarget && this.targets[cell].active) {
                if (this.targets[cell].kind == 1) {
                    if (cell <= EntityState.cellCount / 2 - 1) {
                        if (cell != EntityState.cellCount / 2 - 1) {
                            g.setClip(this.targets[cell].x - 3,
                                    this.targets[cell].y - 7, EntityState.labelWidth / 2, EntityState.labelHeight);
                            g.drawImage(this.imgGoons,
                                    this.targets[cell].x - EntityState.labelWidth * this.targets[cell].goonFrame
                                            - EntityState.panelWidth - EntityState.labelWidth / 2 - 3,
                                    this.targets[cell].y - 7, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.setClip(this.targets[cell].x, this.targets[cell].y,
                                    EntityState.labelWidth / 2, EntityState.labelHeight);
                            g.drawImage(this.imgGoons,
                                    this.targets[cell].x - EntityState.labelWidth * this.targets[cell].goonFrame - EntityState.panelWidth,
                                    this.targets[cell].y, Graphics.TOP | Graphics.LEFT);
                        }
                    } else {
                        // Lower cells step through the strip by iconWidth with no panel offset and
                        // clip to half of iconHeight.
                        g.setClip(this.targets[cell].x, this.targets[cell].y + 20,
                                EntityState.iconWidth, EntityState.iconHeight / 2);
                        g.drawImage(this.imgGoons,
                                this.targets[cell].x - EntityState.iconWidth * this.targets[cell].goonFrame,
                                this.targets[cell].y + 20, Graphics.TOP | Graphics.LEFT);
                    }

                    g.setClip(0, 0, this.screenW, this.screenH);
                } else if (this.targets[cell].kind == 0) {
                    if (cell <= EntityState.cellCount / 2 - 1) {
                        if (cell != EntityState.cellCount / 2 - 1) {
                            g.setClip(this.targets[cell].x - 3,
                                    this.targets[cell].y - 7, EntityState.labelWidth / 2, EntityState.labelHeight);
                            g.drawImage(this.imgHostages,
                                    this.targets[cell].x - EntityState.labelWidth * this.targets[cell].hostageFrame
                                            - EntityState.panelHeight - EntityState.labelWidth / 2 - 3,
                                    this.targets[cell].y - 7, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.setClip(this.targets[cell].x, this.targets[cell].y,
                                    EntityState.labelWidth / 2, EntityState.labelHeight);
                            g.drawImage(this.imgHostages,
                                    this.targets[cell].x - EntityState.labelWidth * this.targets[cell].hostageFrame - EntityState.panelHeight,
                                    this.targets[cell].y, Graphics.TOP | Graphics.LEFT);
                        }
                    } else {
                        g.setClip(this.targets[cell].x, this.targets[cell].y + 20,
                                EntityState.iconWidth, EntityState.iconHeight / 2);
                        g.drawImage(this.imgHostages,
                                this.targets[cell].x - EntityState.iconWidth * this.targets[cell].hostageFrame,
                                this.targets[cell].y + 20, Graphics.TOP | Graphics.LEFT);
                    }

                    g.setClip(0, 0, this.screenW, this.screenH);
                }

                if (this.shotPending) {
                    if (this.hitFlag && this.missFlag) {
                        this.missFlag = false;
                    }
                    this.flashFlag = false;
                }
            }
            if (this.targets[cell].goonBonus && this.goonBonusPending) {
                if (this.blinkCounter % 2 == 0) {
                    g.drawImage(this.imgBonusBlink, this.targets[cell].x + 18,
                            this.targets[cell].y + 14, Graphics.VCENTER | Graphics.HCENTER);
                    this.blinkCounter++;
                } else if (this.blinkCounter % 2 != 0) {
                    System.out.println("ss");
                    this.blinkCounter--;
                }
                g.drawImage(this.imgGoonBonus, this.targets[cell].x + 17,
                        this.targets[cell].y + 14, Graphics.VCENTER | Graphics.HCENTER);
            }
            if (this.targets[cell].hostageBonus && this.hostageBonusPending) {
                if (this.blinkCounter % 2 == 0) {
                    g.drawImage(this.imgBonusBlink, this.targets[cell].x + 18,
                            this.targets[cell].y + 16, Graphics.VCENTER | Graphics.HCENTER);
                    this.blinkCounter++;
                } else if (this.blinkCounter % 2 != 0) {
                    System.out.println("ss");
                    this.blinkCounter--;
                }
                g.drawImage(this.imgHostageBonus, this.targets[cell].x + 17,
                        this.targets[cell].y + 16, Graphics.VCENTER | Graphics.HCENTER);
            }
            // The last cell's pop sits at y + 35, 20 px lower than in level 1, in line with this
            // row being drawn 20 px down.
            if (this.targets[cell].armed && this.targets[cell].sinceShot >= this.targets[cell].delay - 1 && this.targets[cell].kind == 1 && this.targets[cell].shotsFired <= 0 && this.targets[cell].active) {
                if (cell <= EntityState.cellCount / 2 - 1) {
                    if (cell == EntityState.cellCount / 2 - 1) {
                        g.drawImage(this.imgMuzzleFlash, this.targets[cell].x + 2,
                                this.targets[cell].y + 12, Graphics.VCENTER | Graphics.HCENTER);
                    } else {
                        g.drawImage(this.imgMuzzleFlash, this.targets[cell].x + EntityState.labelWidth / 2 - 2,
                                this.targets[cell].y + 12, Graphics.VCENTER | Graphics.HCENTER);
                    }
                } else if (cell != EntityState.cellCount - 1) {
                    g.drawImage(this.imgMuzzleFlash, this.targets[cell].x + EntityState.iconWidth - 2,
                            this.targets[cell].y + 17, Graphics.VCENTER | Graphics.HCENTER);
                } else {
                    g.drawImage(this.imgMuzzleFlash, this.targets[cell].x + 3,
                            this.targets[cell].y + 15 + 20, Graphics.VCENTER | Graphics.HCENTER);
                }
            }
        }
    }

    /**
     * Level 4's version. The top row is drawn as in level 1, with hostages 2 px higher. Lower
     * cells use icon-sized frames: cell cellCount / 2 clips 10 px shorter, and a hostage there
     * shifts one extra icon width.
     */
    void drawLevel4(Graphics g) {
        this.loadBgImage3();
        g.drawImage(this.levelImages[this.difficulty - 1], GameConstants.screenWidth / 2, GameConstants.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

        this.drawGuns(g);

        for (byte cell = 0; cell < this.laneCount; ++cell) {
            if (this.targets[cell].hasTarget && this.targets[cell].active) {
                if (this.targets[cell].kind == 1) {
                    if (cell <= EntityState.cellCount / 2 - 1) {
                        g.setClip(this.targets[cell].x,
                                this.targets[cell].y, EntityState.labelWidth, EntityState.labelHeight / 2);
                        g.drawImage(this.imgGoons,
                                this.targets[cell].x - EntityState.labelWidth * this.targets[cell].goonFrame - EntityState.panelWidth,
                                this.targets[cell].y,
                                Graphics.TOP | Graphics.LEFT);
                    } else if (cell == EntityState.cellCount / 2) {
                        g.setClip(this.targets[cell].x,
                                this.targets[cell].y, EntityState.iconWidth, EntityState.iconHeight / 2 - 10);
                        g.drawImage(this.imgGoons,
                                this.targets[cell].x - EntityState.iconWidth * this.targets[cell].goonFrame,
                                this.targets[cell].y, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.setClip(this.targets[cell].x,
                                this.targets[cell].y + 2, EntityState.iconWidth, EntityState.iconHeight / 2);
                        g.drawImage(this.imgGoons,
                                this.targets[cell].x - EntityState.iconWidth * this.targets[cell].goonFrame,
                                this.targets[cell].y + 2,
                                Graphics.TOP | Graphics.LEFT);
                    }

                    g.setClip(0, 0, this.screenW, this.screenH);
                } else if (this.targets[cell].kind == 0) {
                    if (cell <= EntityState.cellCount / 2 - 1) {
                        g.setClip(this.targets[cell].x,
                                this.targets[cell].y - 2, EntityState.labelWidth, EntityState.labelHeight / 2);
                        g.drawImage(this.imgHostages,
                                this.targets[cell].x - EntityState.labelWidth * this.targets[cell].hostageFrame - EntityState.panelHeight,
                                this.targets[cell].y - 2, Graphics.TOP | Graphics.LEFT);
                    } else if (cell == EntityState.cellCount / 2) {
                        g.setClip(this.targets[cell].x,
                                this.targets[cell].y, EntityState.iconWidth, EntityState.iconHeight / 2 - 10);
                        g.drawImage(this.imgHostages,
                                this.targets[cell].x - EntityState.iconWidth * this.targets[cell].hostageFrame - EntityState.iconWidth,
                                this.targets[cell].y, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.setClip(this.targets[cell].x,
                                this.targets[cell].y - 8 + 3, EntityState.iconWidth, EntityState.iconHeight / 2);
                        g.drawImage(this.imgHostages,
                                this.targets[cell].x - EntityState.iconWidth * this.targets[cell].hostageFrame,
                                this.targets[cell].y - 8 + 3, Graphics.TOP | Graphics.LEFT);
                    }

                    g.setClip(0, 0, this.screenW, this.screenH);
                }

                if (this.shotPending) {
                    if (this.hitFlag && this.missFlag) {
                        this.missFlag = false;
                    }
                    this.flashFlag = false;
                }
            }
            if (this.targets[cell].goonBonus && this.goonBonusPending) {
                if (this.blinkCounter % 2 == 0) {
                    g.drawImage(this.imgBonusBlink,
                            this.targets[cell].x + 18,
                            this.targets[cell].y + 14,
                            Graphics.VCENTER | Graphics.HCENTER);
                    this.blinkCounter++;
                } else if (this.blinkCounter % 2 != 0) {
                    System.out.println("ss");
                    this.blinkCounter--;
                }
                g.drawImage(this.imgGoonBonus,
                        this.targets[cell].x + 17,
                        this.targets[cell].y + 14,
                        Graphics.VCENTER | Graphics.HCENTER);
            }
            if (this.targets[cell].hostageBonus && this.hostageBonusPending) {
                if (this.blinkCounter % 2 == 0) {
                    g.drawImage(this.imgBonusBlink,
                            this.targets[cell].x + 18,
                            this.targets[cell].y + 16,
                            Graphics.VCENTER | Graphics.HCENTER);
                    this.blinkCounter++;
                } else if (this.blinkCounter % 2 != 0) {
                    System.out.println("ss");
                    this.blinkCounter--;
                }
                g.drawImage(this.imgHostageBonus,
                        this.targets[cell].x + 17,
                        this.targets[cell].y + 16,
                        Graphics.VCENTER | Graphics.HCENTER);
            }
            if (this.targets[cell].armed && this.targets[cell].sinceShot >= this.targets[cell].delay - 1 && this.targets[cell].kind == 1 && this.targets[cell].shotsFired <= 0 && this.targets[cell].active) {
                if (cell <= EntityState.cellCount / 2 - 1) {
                    g.drawImage(this.imgMuzzleFlash,
                            this.targets[cell].x + EntityState.labelWidth,
                            this.targets[cell].y + 12,
                            Graphics.VCENTER | Graphics.HCENTER);
                } else if (cell != EntityState.cellCount - 1) {
                    g.drawImage(this.imgMuzzleFlash,
                            this.targets[cell].x + EntityState.iconWidth - 2,
                            this.targets[cell].y + 17,
                            Graphics.VCENTER | Graphics.HCENTER);
                } else {
                    g.drawImage(this.imgMuzzleFlash,
                            this.targets[cell].x + 3,
                            this.targets[cell].y + 20,
                            Graphics.VCENTER | Graphics.HCENTER);
                }
            }
        }
    }

    /**
     * Draws the held gun (centre, left or right), plus its flash while flashFlag is set.
     * Needs imgGunCentre, imgGunSide and imgFlashSide from loadImages.
     */
    public void drawGuns(Graphics g) {
        // mirrored copies for the right-hand gun
        if (this.imgGunRight == null) {
            this.imgGunRight = Image.createImage(this.imgGunSide, 0, 0,
                    this.imgGunSide.getWidth(), this.imgGunSide.getHeight(), 2);
        }

        if (this.imgFlashRight == null) {
            this.imgFlashRight = Image.createImage(this.imgFlashSide, 0, 0,
                    this.imgFlashSide.getWidth(), this.imgFlashSide.getHeight(), 2);
        }

        // The centre gun's top sits at screenH − h + h / 3, so its bottom third lies off-screen;
        // with h = 90 on a 320 px screen the top is at 260. Its flash is anchored by its bottom
        // one pixel above that top.
        if (this.cursorSprite.centerHeld) {
            g.drawImage(this.imgGunCentre, this.screenW / 2 - this.imgGunCentre.getWidth() / 2,
                    this.screenH - this.imgGunCentre.getHeight() + this.imgGunCentre.getHeight() / 3,
                    Graphics.TOP | Graphics.LEFT);
            if (this.flashFlag) {
                g.drawImage(this.imgFlashCentre, this.screenW / 2 - this.imgFlashCentre.getWidth() / 2,
                        this.screenH - this.imgGunCentre.getHeight() - 1 + this.imgGunCentre.getHeight() / 3, Graphics.BOTTOM | Graphics.LEFT);
            }
        }

        // The left gun shares the centre gun's left edge, and the right gun, anchored RIGHT at
        // screenW / 2 plus half the centre width, shares its right edge. Both top edges sit
        // imgGunSide's width above the bottom, and each flash is drawn first so the gun covers it.
        if (this.leftHeld) {
            if (this.flashFlag) {
                g.drawImage(this.imgFlashSide, this.screenW / 2 - this.imgGunCentre.getWidth() - this.imgFlashSide.getWidth() / 2,
                        this.screenH - this.imgGunSide.getWidth() - 1, Graphics.BOTTOM | Graphics.LEFT);
            }
            g.drawImage(this.imgGunSide, this.screenW / 2 - this.imgGunCentre.getWidth() / 2,
                    this.screenH - this.imgGunSide.getWidth(), Graphics.TOP | Graphics.LEFT);
        }
        if (this.rightHeld) {
            if (this.flashFlag) {
                g.drawImage(this.imgFlashRight, this.screenW / 2 + this.imgGunCentre.getWidth() - this.imgFlashSide.getWidth() / 2,
                        this.screenH - this.imgGunSide.getWidth() - 1, Graphics.BOTTOM | Graphics.LEFT);
            }
            g.drawImage(this.imgGunRight, this.screenW / 2 + this.imgGunCentre.getWidth() / 2,
                    this.screenH - this.imgGunSide.getWidth(), Graphics.TOP | Graphics.RIGHT);
        }
    }

    /**
     * Draws the level title while levelIntro is set. It frees backgrounds 0–2 and the gameplay
     * images first, so on the first normal frame afterwards drawCurrentState and the drawLevel
     * methods load them again.
     */
    public void drawTitle(Graphics g) {
        this.freeBgImage0();
        this.freeBgImage1();
        this.freeBgImage2();
        this.releaseImages();
        g.setClip(0, 0, this.screenW, this.screenH);
        g.setColor(0);
        g.drawImage(this.imgTitleBg,
                this.screenW / 2, this.screenH / 2,
                Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(this.imgTitleText, this.screenW / 2, 30,
                Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(this.imgTitleFoot,
                this.screenW / 2, this.screenH - 25,
                Graphics.VCENTER | Graphics.HCENTER);
    }

    /**
     * Paints the play screen in layers. First comes a black fill, then the title while levelIntro
     * holds, or else the level, the buttons, the goon-shot explosion, the hit mark, the empty-gun
     * blink, the end panels, the status bar, the hostage and goon bars, and the opening panel
     * during the first 15 ticks. One-shot flags such as explodeFlag, shotPending and hitFlag are
     * cleared as they are drawn.
     */
    public void drawGame(Graphics g) {
        int drawY = 0;
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.screenW, this.screenH);
        if (this.levelIntro) {
            this.releaseImages();
            // The title images are fetched on each frame of the intro and dropped on the first
            // normal frame below.
            this.imgTitleBg = ResourceManager.getImage(20480);
            this.imgTitleText = ResourceManager.getImage(21504);
            this.imgTitleFoot = ResourceManager.getImage(22528);
            this.drawTitle(g);
        } else {
            if (this.imgTitleBg != null) {
                this.imgTitleBg = null;
            }
            if (this.imgTitleText != null) {
                this.imgTitleText = null;
            }
            if (this.imgTitleFoot != null) {
                this.imgTitleFoot = null;
            }
            if (this.difficulty == 1) {
                this.drawLevel1(g);
                this.loadedOnce = true;
            } else if (this.difficulty == 2) {
                this.drawLevel2(g);
            } else if (this.difficulty == 3) {
                this.drawLevel3(g);
            } else if (this.difficulty == 4) {
                this.drawLevel4(g);
            }

            this.drawButtons(g);

            // A goon's shot covers the screen with a 7 × 7 grid of tiles from the top left; with
            // 40 px tiles that is 280 × 280. Clearing the flag here limits the grid to one frame
            // per shot.
            if (this.explodeFlag) {
                for (byte row = 0; row < 7; ++row) {
                    int drawX = 0;
                    for (byte col = 0; col < 7; ++col) {
                        g.drawImage(this.imgExplode, drawX, drawY, Graphics.TOP | Graphics.LEFT);
                        drawX += this.imgExplode.getWidth();
                    }
                    drawY += this.imgExplode.getHeight();
                }
                // drawY keeps its value after the grid, so a game-over grid drawn in the same
                // frame starts seven tile heights down.
                this.explodeFlag = false;
            } else {
                drawY = 0;
            }

            if (this.bonusActive && this.difficulty <= 3 || this.bonusActive && this.difficulty == 4 && this.spawnY < 56 || !this.bonusActive || this.difficulty != 4 || this.spawnY <= 56) {
            }
            // The hit mark is centred 15 px right of and below shotX, shotY, and only a hit
            // outside a boss attack draws it. Clearing shotPending limits the mark to one frame.
            if (this.shotPending) {
                g.setClip(0, 0, this.screenW, this.screenH);
                if (this.hitFlag && !this.bossAttack) {
                    g.drawImage(this.imgHitMark, this.shotX + 15, this.shotY + 15, Graphics.VCENTER | Graphics.HCENTER);
                    this.hitFlag = false;
                    this.flashFlag = false;
                } else if (this.missFlag) {
                    this.missFlag = false;
                }
                this.shotPending = false;
            }

            // blinkTick and endBlinkTick alternate the overlay each frame while emptyGunBlink is
            // set. runGameLoop resets blinkTick once the weapon has rounds again.
            if (this.emptyGunBlink) {
                if (this.blinkTick % 2 == 0) {
                    g.setColor(255, 0, 0);
                } else {
                    g.setColor(253, 252, 122);
                }
                g.drawImage(this.imgEmptyGun,
                        this.screenW / 2 - this.imgEmptyGun.getWidth() / 2,
                        this.screenH / 2 - this.imgEmptyGun.getHeight() / 2,
                        Graphics.TOP | Graphics.LEFT);
                // endBlinkTick toggles between even and odd each frame, so imgEmptyGunBlink lies
                // over the centred empty-gun image on every other frame.
                if (this.endBlinkTick % 2 == 0) {
                    g.drawImage(this.imgEmptyGunBlink,
                            this.screenW / 2 - 1,
                            this.screenH / 2,
                            Graphics.VCENTER | Graphics.HCENTER);
                    this.endBlinkTick++;
                } else if (this.endBlinkTick % 2 != 0) {
                    g.drawImage(this.imgEmptyGun,
                            this.screenW / 2 - this.imgEmptyGun.getWidth() / 2,
                            this.screenH / 2 - this.imgEmptyGun.getHeight() / 2,
                            Graphics.TOP | Graphics.LEFT);
                    this.endBlinkTick--;
                }
                g.setClip(0, 0, this.screenW, this.screenH);
                this.blinkTick++;
            }
            g.setClip(0, 0, this.screenW, this.screenH);
            if (!this.running && !this.gameOver) {
            }
            // Game-over frames draw the explosion grid while endStage is 0 on a hostage loss. A
            // result panel follows (string 68 with hostages left, 69 without) once the score is
            // positive and endStage has passed 1 or the last level has run out. Panel 70 is then
            // drawn on every game-over frame, over anything before it, since each panel centres
            // itself; endPanelShown switches drawButtons to button 0.
            if (this.gameOver) {
                GameConstants.resetPending = false;
                g.setClip(0, 0, this.screenW, this.screenH);
                if (this.endStage == 0 && !this.lastLevelFlag) {
                    for (byte row = 0; row < 5; ++row) {
                        int drawX = 0;
                        for (byte col = 0; col < 5; ++col) {
                            g.drawImage(this.imgExplode, drawX, drawY, Graphics.TOP | Graphics.LEFT);
                            drawX += this.imgExplode.getWidth();
                        }
                        drawY += this.imgExplode.getHeight();
                    }
                }
                g.setColor(0, 0, 0);
                g.setColor(253, 252, 122);

                if (this.score > 0 && this.endStage > 1 || this.score > 0 && this.lastLevelFlag) {
                    if (this.hostagesLeft > 0) {
                        endPanelShown = true;
                        GameScreen.textRenderer.wrapText(GameScreen.font, GameScreen.textBundle.getString(68), GameConstants.screenWidth - (ListMenu.panelMargin << 2));
                        GameScreen.font.selectFont(GameScreen.textGlyphs);
                        ListMenu.panelHeight = (GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() << 1) + (ListMenu.panelMargin << 1);
                        ListMenu.panelY = GameConstants.screenHeight - ListMenu.panelHeight >> 1;
                        this.engine.drawPanel(g, 0, ListMenu.panelY - ListMenu.panelMargin, GameConstants.screenWidth, ListMenu.panelHeight, 0);
                        GameScreen.textRenderer.drawText(g, ListMenu.panelMargin, ListMenu.panelY + (ListMenu.panelHeight - GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() >> 2), Graphics.TOP | Graphics.HCENTER);
                    } else {
                        endPanelShown = true;
                        GameScreen.textRenderer.wrapText(GameScreen.font, GameScreen.textBundle.getString(69), GameConstants.screenWidth - (ListMenu.panelMargin << 2));
                        GameScreen.font.selectFont(GameScreen.textGlyphs);
                        ListMenu.panelHeight = (GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() << 1) + (ListMenu.panelMargin << 1);
                        ListMenu.panelY = GameConstants.screenHeight - ListMenu.panelHeight >> 1;
                        this.engine.drawPanel(g, 0, ListMenu.panelY - ListMenu.panelMargin, GameConstants.screenWidth, ListMenu.panelHeight, 0);
                        GameScreen.textRenderer.drawText(g, ListMenu.panelMargin, ListMenu.panelY + (ListMenu.panelHeight - GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() >> 2), Graphics.TOP | Graphics.HCENTER);
                    }
                } else if (this.endStage > 1) {
                    endPanelShown = true;
                }
                GameScreen.textRenderer.wrapText(GameScreen.font, GameScreen.textBundle.getString(70), GameConstants.screenWidth - (ListMenu.panelMargin << 2));
                GameScreen.font.selectFont(GameScreen.textGlyphs);
                ListMenu.panelHeight = (GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() << 1) + (ListMenu.panelMargin << 1);
                ListMenu.panelY = GameConstants.screenHeight - ListMenu.panelHeight >> 1;
                this.engine.drawPanel(g, 0, ListMenu.panelY - ListMenu.panelMargin, GameConstants.screenWidth, ListMenu.panelHeight, 0);
                GameScreen.textRenderer.drawText(g, ListMenu.panelMargin, ListMenu.panelY + (ListMenu.panelHeight - GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() >> 2), Graphics.TOP | Graphics.HCENTER);
            }

            // The level-end panel for levels 1–3 is 32 px taller than its text, to fit the goon
            // and hostage counts 14 and 28 px below the text's top. Level 1's panel also prints
            // the held weapon's rounds at (217, 22), and each level frees the next level's
            // background slot, which startLevel loads again.
            if (!this.finalWin && this.levelDone) {
                if (this.difficulty == 1) {
                    this.freeBgImage1();
                    GameScreen.textRenderer.wrapText(GameScreen.font, GameScreen.textBundle.getString(71), GameConstants.screenWidth - (ListMenu.panelMargin << 2));
                    GameScreen.font.selectFont(GameScreen.textGlyphs);
                    ListMenu.panelHeight = (GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() << 1) + (ListMenu.panelMargin << 1);
                    ListMenu.panelY = GameConstants.screenHeight - ListMenu.panelHeight >> 1;
                    this.engine.drawPanel(g, 0, ListMenu.panelY - ListMenu.panelMargin, GameConstants.screenWidth, ListMenu.panelHeight + 32, 0);
                    GameScreen.textRenderer.drawText(g, ListMenu.panelMargin, ListMenu.panelY + (ListMenu.panelHeight - GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() >> 2), Graphics.TOP | Graphics.HCENTER);
                    GameScreen.font.drawString(g, "GOONS SHOT : " + this.goonsShot, GameConstants.screenWidth >> 1, ListMenu.panelY + (ListMenu.panelHeight - GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() >> 2) + 14, Graphics.TOP | Graphics.HCENTER);
                    GameScreen.font.drawString(g, "HOSTAGES SHOT : " + this.hostagesShot, GameConstants.screenWidth >> 1, ListMenu.panelY + (ListMenu.panelHeight - GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() >> 2) + 28, Graphics.TOP | Graphics.HCENTER);
                    GameScreen.font.selectFont(GameScreen.textGlyphs);
                    GameScreen.font.drawString(g, "" + this.rounds[this.weapon], 217, 22, 0);
                } else if (this.difficulty == 2) {
                    this.freeBgImage2();
                    GameScreen.textRenderer.wrapText(GameScreen.font, GameScreen.textBundle.getString(73), GameConstants.screenWidth - (ListMenu.panelMargin << 2));
                    GameScreen.font.selectFont(GameScreen.textGlyphs);
                    ListMenu.panelHeight = (GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() << 1) + (ListMenu.panelMargin << 1);
                    ListMenu.panelY = GameConstants.screenHeight - ListMenu.panelHeight >> 1;
                    this.engine.drawPanel(g, 0, ListMenu.panelY - ListMenu.panelMargin, GameConstants.screenWidth, ListMenu.panelHeight + 32, 0);
                    GameScreen.textRenderer.drawText(g, ListMenu.panelMargin, ListMenu.panelY + (ListMenu.panelHeight - GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() >> 2), Graphics.TOP | Graphics.HCENTER);
                    GameScreen.font.drawString(g, "GOONS SHOT : " + this.goonsShot, GameConstants.screenWidth >> 1, ListMenu.panelY + (ListMenu.panelHeight - GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() >> 2) + 14, Graphics.TOP | Graphics.HCENTER);
                    GameScreen.font.drawString(g, "HOSTAGES SHOT : " + this.hostagesShot, GameConstants.screenWidth >> 1, ListMenu.panelY + (ListMenu.panelHeight - GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() >> 2) + 28, Graphics.TOP | Graphics.HCENTER);
                } else if (this.difficulty == 3) {
                    this.releaseBgImage3();
                    GameScreen.textRenderer.wrapText(GameScreen.font, GameScreen.textBundle.getString(74), GameConstants.screenWidth - (ListMenu.panelMargin << 2));
                    GameScreen.font.selectFont(GameScreen.textGlyphs);
                    ListMenu.panelHeight = (GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() << 1) + (ListMenu.panelMargin << 1);
                    ListMenu.panelY = GameConstants.screenHeight - ListMenu.panelHeight >> 1;
                    this.engine.drawPanel(g, 0, ListMenu.panelY - ListMenu.panelMargin, GameConstants.screenWidth, ListMenu.panelHeight + 32, 0);
                    GameScreen.textRenderer.drawText(g, ListMenu.panelMargin, ListMenu.panelY + (ListMenu.panelHeight - GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() >> 2), Graphics.TOP | Graphics.HCENTER);
                    GameScreen.font.drawString(g, "GOONS SHOT : " + this.goonsShot, GameConstants.screenWidth >> 1, ListMenu.panelY + (ListMenu.panelHeight - GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() >> 2) + 14, Graphics.TOP | Graphics.HCENTER);
                    GameScreen.font.drawString(g, "HOSTAGES SHOT : " + this.hostagesShot, GameConstants.screenWidth >> 1, ListMenu.panelY + (ListMenu.panelHeight - GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() >> 2) + 28, Graphics.TOP | Graphics.HCENTER);
                }
            }
            this.drawStatusBar(g);

            // health bar
            g.setColor(255, 255, 255);
            // The bars are 18 % of the screen wide with a 1 px border: on 240 px, 43 px outside
            // and 41 inside. The red fill is hostagesLeft fifths of 41, so 3 hostages fill 24 px,
            // and the green fill below is goonsLeft quarters, so 2 fill 20 px.
            g.fillRect(13, 1, this.screenW * 18 / 100, 8);
            g.setColor(0);
            g.fillRect(14, 2, this.screenW * 18 / 100 - 2, 6);
            g.setColor(255, 0, 0);
            g.fillRect(14, 2, this.hostagesLeft * (this.screenW * 18 / 100 - 2) / 5, 6);

            // armour bar
            g.setColor(255, 255, 255);
            g.fillRect(13, 12, this.screenW * 18 / 100, 8);
            g.setColor(0);
            g.fillRect(14, 13, this.screenW * 18 / 100 - 2, 6);
            g.setColor(0, 255, 0);
            g.fillRect(14, 13, this.goonsLeft * (this.screenW * 18 / 100 - 2) / 4, 6);
            g.clipRect(85, 2, 13, 13);
            g.setClip(85, 2, 13, 13);
            // For the first 15 ticks of a level, its opening panel (string 67, 72, 75 or 76 for
            // levels 1–4) is drawn centred and the gun flash is held off; handleKeyGame ignores
            // game keys over the same span.
            if (this.levelTicks < 15 && this.running) {
                this.flashFlag = false;
                if (this.difficulty == 1) {
                    g.setClip(0, 0, this.screenW, this.screenH);
                    GameScreen.textRenderer.wrapText(GameScreen.font, GameScreen.textBundle.getString(67), GameConstants.screenWidth - (ListMenu.panelMargin << 2));
                    GameScreen.font.selectFont(GameScreen.textGlyphs);
                    ListMenu.panelHeight = (GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() << 1) + (ListMenu.panelMargin << 1);
                    ListMenu.panelY = GameConstants.screenHeight - ListMenu.panelHeight >> 1;
                    this.engine.drawPanel(g, 0, ListMenu.panelY - ListMenu.panelMargin, GameConstants.screenWidth, ListMenu.panelHeight, 0);
                    GameScreen.textRenderer.drawText(g, ListMenu.panelMargin, ListMenu.panelY + (ListMenu.panelHeight - GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() >> 2), Graphics.TOP | Graphics.HCENTER);
                } else if (this.difficulty == 2) {
                    g.setClip(0, 0, this.screenW, this.screenH);
                    GameScreen.textRenderer.wrapText(GameScreen.font, GameScreen.textBundle.getString(72), GameConstants.screenWidth - (ListMenu.panelMargin << 2));
                    GameScreen.font.selectFont(GameScreen.textGlyphs);
                    ListMenu.panelHeight = (GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() << 1) + (ListMenu.panelMargin << 1);
                    ListMenu.panelY = GameConstants.screenHeight - ListMenu.panelHeight >> 1;
                    this.engine.drawPanel(g, 0, ListMenu.panelY - ListMenu.panelMargin, GameConstants.screenWidth, ListMenu.panelHeight, 0);
                    GameScreen.textRenderer.drawText(g, ListMenu.panelMargin, ListMenu.panelY + (ListMenu.panelHeight - GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() >> 2), Graphics.TOP | Graphics.HCENTER);
                } else if (this.difficulty == 3) {
                    g.setClip(0, 0, this.screenW, this.screenH);
                    GameScreen.textRenderer.wrapText(GameScreen.font, GameScreen.textBundle.getString(75), GameConstants.screenWidth - (ListMenu.panelMargin << 2));
                    GameScreen.font.selectFont(GameScreen.textGlyphs);
                    ListMenu.panelHeight = (GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() << 1) + (ListMenu.panelMargin << 1);
                    ListMenu.panelY = GameConstants.screenHeight - ListMenu.panelHeight >> 1;
                    this.engine.drawPanel(g, 0, ListMenu.panelY - ListMenu.panelMargin, GameConstants.screenWidth, ListMenu.panelHeight, 0);
                    GameScreen.textRenderer.drawText(g, ListMenu.panelMargin, ListMenu.panelY + (ListMenu.panelHeight - GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() >> 2), Graphics.TOP | Graphics.HCENTER);
                } else if (this.difficulty == 4) {
                    g.setClip(0, 0, this.screenW, this.screenH);
                    GameScreen.textRenderer.wrapText(GameScreen.font, GameScreen.textBundle.getString(76), GameConstants.screenWidth - (ListMenu.panelMargin << 2));
                    GameScreen.font.selectFont(GameScreen.textGlyphs);
                    ListMenu.panelHeight = (GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() << 1) + (ListMenu.panelMargin << 1);
                    ListMenu.panelY = GameConstants.screenHeight - ListMenu.panelHeight >> 1;
                    this.engine.drawPanel(g, 0, ListMenu.panelY - ListMenu.panelMargin, GameConstants.screenWidth, ListMenu.panelHeight, 0);
                    GameScreen.textRenderer.drawText(g, ListMenu.panelMargin, ListMenu.panelY + (ListMenu.panelHeight - GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() >> 2), Graphics.TOP | Graphics.HCENTER);
                }
            }
        }
        g.setColor(0);
    }

    /**
     * Releasing any key during play ends the gun flash that fireLane started.
     */
    @Override
    public void onKeyReleased(int cmdId) {
        switch (GameConstants.state) {
            case 4:
                this.flashFlag = false;
                break;
            default:
                break;
        }
    }

    /**
     * Draws the HUD images, the score box and the round count, and needs the HUD images from
     * loadImages. The box is 62 × 15 with a 2 px red rim and centred at the top, and the score is
     * centred at screenW / 2 − 1: on 240 px the box spans 89–151 and the text centres on 119. The
     * held weapon's round count sits under the right-hand images.
     */
    public void drawStatusBar(Graphics g) {
        g.drawImage(this.imgHudLeft, 1, 10, Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.imgHudTop, 2, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.imgHudHeart, this.screenW - this.imgHudNum.getWidth() / 2 - 1, 1, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(this.imgHudHeart, this.screenW - this.imgHudNum.getWidth() / 3 + 1, 1, Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.imgHudHeart, this.screenW - this.imgHudNum.getWidth(), 1, Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.imgHudNum, this.screenW - this.imgHudNum.getWidth() - 1, this.imgHudHeart.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        g.setColor(255, 0, 0);
        g.fillRect(this.screenW / 2 - 62 / 2, 1, 62, 15);
        g.setColor(0);
        g.fillRect(this.screenW / 2 - (62 - 4) / 2, 3, 62 - 4, 11);
        g.setClip(this.screenW / 2 - (62 / 3 + 1), 3, 38, 10);
        g.setClip(0, 0, this.screenW, this.screenH);
        GameScreen.font.selectFont(GameScreen.textGlyphs);
        GameScreen.font.drawString(g, "" + this.score, this.screenW / 2 - 62 / 2 + 30, 2, Graphics.TOP | Graphics.HCENTER);
        GameScreen.font.drawString(g, "" + this.rounds[this.weapon], this.screenW - (this.imgHudNum.getWidth() - 1) / 2 - 2, 11, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * prevState 2 reloads the menu resources. prevState 4 is the loading hook, which loads the
     * button sprites at tick 5 unless they are already present.
     */
    public void processMenuCommand(int menuIdx, int prevState) {
        switch (prevState) {
            case 2:
                HostageGame.pauseMenu.loadResources();
                break;
            case 4:
                switch (menuIdx) {
                    case 5:
                        if (HostageGame.buttonSprites == null) {
                            // buttonCopies mirrors buttonSprites index by index. releaseResource(4) clears
                            // buttonSprites but leaves buttonCopies as it is.
                            HostageGame.buttonSprites = ResourceManager.getSprites(28672);
                            HostageGame.buttonCopies = new Sprite[HostageGame.buttonSprites.length];
                            for (int i = 0; i < HostageGame.buttonSprites.length; ++i) {
                                HostageGame.buttonCopies[i] = HostageGame.buttonSprites[i].copyWithFrame(255);
                            }
                        }
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    /**
     * Draws one loading frame and advances loadTicks by one. Each tick is 5 %, so the frame that
     * sees loadTicks 20 ends loading and starts state 4. The bar is screenWidth rounded down to
     * hundreds plus 4, which is 204 px on a 240 px screen, and the fill is (barWidth / 100) ×
     * percent, so tick 10 gives 2 × 50 = 100 px.
     */
    public void drawLoadingBar(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
        this.loadPercent = GameConstants.loadTicks * 100 / 20;
        if (this.loadPercent >= 100) {
            this.loadPercent = 100;
        }
        g.setColor(16777215);
        int barWidth = GameConstants.screenWidth / 100 * 100 + 4;
        int barTop = GameConstants.screenHeight - 15 * 2 - 10;
        int barLeft = GameConstants.screenWidth - barWidth >> 1;
        g.setColor(4276545);
        GameScreen.fillRoundRect(g, barLeft, barTop, barWidth, 15, 15, 15);
        g.setColor(16777215);
        GameScreen.fillRoundRect(g, barLeft + 1, barTop + 1, barWidth - 2, 15 - 2, 15 - 2, 15 - 2);
        g.setColor(0);
        GameScreen.fillRoundRect(g, barLeft + 2, barTop + 2, barWidth / 100 * this.loadPercent, 15 - 4, 15 - 4, 15 - 4);
        if (this.loadPercent < 100) {
            GameConstants.loadTicks++;
        } else {
            GameConstants.state = 4;
            GameConstants.loading = false;
            GameConstants.loadTicks = 0;
        }
    }

    /**
     * State 21's frame: string 77 in a centred panel, sized as in drawMessage but wrapped
     * narrower, with no soft keys.
     */
    void drawPromptFrame(Graphics g) {
        GameScreen.textRenderer.wrapText(GameScreen.font, GameScreen.textBundle.getString(77), GameConstants.screenWidth - (ListMenu.panelMargin << 2));
        GameScreen.font.selectFont(GameScreen.textGlyphs);
        ListMenu.panelHeight = (GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() << 1) + (ListMenu.panelMargin << 1);
        ListMenu.panelY = GameConstants.screenHeight - ListMenu.panelHeight >> 1;
        this.engine.drawPanel(g, 0, ListMenu.panelY - ListMenu.panelMargin, GameConstants.screenWidth, ListMenu.panelHeight, 0);
        GameScreen.textRenderer.drawText(g, ListMenu.panelMargin, ListMenu.panelY + (ListMenu.panelHeight - GameScreen.font.stringHeight("A") * GameScreen.textRenderer.getLineCount() >> 2), Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * State 11's screen: string 6 centred 10 px above the middle, with soft keys 2 and 3; key 27
     * there starts the connection.
     */
    void drawSplash(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
        GameScreen.font.drawString(g, GameScreen.textBundle.getString(6), GameConstants.screenWidth >> 1,
                (GameConstants.screenHeight >> 1) - 10 * 1, Graphics.TOP | Graphics.HCENTER);
        g.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
        this.engine.drawSoftKeys(2, 3, g, false);
    }

    /**
     * State 3's screen: title string 16 in the menu font, the text panel from MenuLayout.topY + 23
     * down, and soft key 57. The only setText in this class is in showMenu's menu 2 case, and keys
     * 1/18 and 6/24 scroll the panel from handleKeyGame.
     */
    public void drawHelp(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
        String s = GameScreen.textBundle.getString(16);
        GameScreen.font.selectFont(GameScreen.menuGlyphs);
        GameScreen.font.drawString(g, s, GameConstants.screenWidth >> 1, 8, Graphics.TOP | Graphics.HCENTER);
        this.screen.textPanel.draw(g, MenuLayout.topY + 15 + 8, true);
        g.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
        this.engine.drawSoftKeys(57, -1, g, false);
    }

    /**
     * Loads what any state may need, then draws by state. States 1 and 4 draw the game, 2 the
     * pause menu (over the game for menus 1 and 3), 3 help, 7 the score screen, 9 its online page,
     * 11 the splash and 12 the connecting screen. States 15–21 show messages, the win screen or
     * the prompt, and any other state draws nothing.
     */
    void drawCurrentState(Graphics g) {
        this.loadImages();
        // With cheats on, currentLevel (raised by key 10) picks the background loaded here;
        // otherwise background 0 loads, whose height setLevelPositions reads.
        if (GameConstants.cheatEnabled) {
            switch (this.currentLevel) {
                case 1:
                    this.loadBgImage0();
                    break;
                case 2:
                    this.loadBgImage1();
                    break;
                case 3:
                    this.loadBgImage2();
                    break;
                case 4:
                    this.loadBgImage3();
                    break;
                default:
                    break;
            }
        } else {
            this.loadBgImage0();
        }
        switch (GameConstants.state) {
            case 1:
                this.drawGameState(g);
                break;
            case 2:
                if (HostageGame.menuIndex == 1 || HostageGame.menuIndex == 3) {
                    this.drawGameState(g);
                }
                HostageGame.pauseMenu.paint(g, HostageGame.menuIndex);
                break;
            case 3:
                this.drawHelp(g);
                break;
            case 4:
                this.drawGameState(g);
                break;
            case 7:
                g.setColor(0);
                g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
                GameConstants.scoreScreen.update();
                GameConstants.scoreScreen.paint(g);
                break;
            case 9:
                g.setColor(0);
                g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
                GameConstants.scoreScreen.drawScreen(g, GameConstants.state);
                break;
            case 11:
                g.setColor(0);
                g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
                this.drawSplash(g);
                break;
            case 12:
                g.setColor(0);
                g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
                this.connection.drawConnecting(g);
                break;
            case 15:
                g.setColor(0);
                g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
                this.drawMessage(g, GameScreen.textBundle.getString(12));
                break;
            case 16: {
                g.setColor(0);
                g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
                GameScreen.font.selectFont(GameScreen.textGlyphs);
                GameScreen.textRenderer.wrapText(GameScreen.font, GameScreen.textBundle.getString(62), GameConstants.screenWidth);
                // The panel is two line heights tall and centred vertically. The text is inset by
                // half the spare width and starts half a font height below the panel top.
                int textHeight = GameScreen.font.stringHeight("A") << 1;
                int textTop = (GameConstants.screenHeight >> 1) - (textHeight >> 1);
                this.engine.drawPanel(g, 0, textTop, GameConstants.screenWidth, textHeight, 3815996);
                GameScreen.textRenderer.drawText(g, GameConstants.screenWidth - GameScreen.textRenderer.getTextWidth() >> 1, (GameScreen.font.getHeight() >> 1) + textTop, Graphics.TOP | Graphics.HCENTER);
                this.engine.drawSoftKeys(64, -1, g, false);
                break;
            }
            case 17:
                this.drawGameState(g);
                this.drawMessage(g, GameScreen.textBundle.getString(58));
                break;
            case 18:
                this.drawGameState(g);
                this.drawExtra(g);
                this.engine.drawSoftKeys(39, -1, g, false);
                break;
            case 20:
                g.setColor(0);
                g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
                GameScreen.font.drawString(g, "GAME WIN", GameConstants.screenWidth - GameScreen.font.measureText("GAME WIN") >> 1, GameConstants.screenHeight >> 1, Graphics.TOP | Graphics.LEFT);
                this.engine.drawSoftKeys(39, -1, g, false);
                break;
            case 21:
                this.drawPromptFrame(g);
                break;
            default:
                break;
        }
    }

    public void drawExtra(Graphics g) {
    }

    void drawGameState(Graphics g) {
        this.drawGame(g);
    }

    /**
     * Needs buttonCopies with at least four entries, which processMenuCommand fills at load tick 5.
     * endPanelShown picks button 0 (CONTINUE) over button 1 (RELOAD).
     */
    public void drawButtons(Graphics g) {
        // computeLayout runs every frame so the buttons follow the screen size and the current
        // difficulty; only slots 4 and 5 are drawn here.
        this.computeLayout();
        HostageGame.buttonCopies[3].draw(g, spriteX[5], spriteY[5], 0);
        if (endPanelShown) {
            HostageGame.buttonCopies[0].draw(g, spriteX[4], spriteY[4], 0);
        } else {
            HostageGame.buttonCopies[1].draw(g, spriteX[4], spriteY[4], 0);
        }
        // Both ids draw buttonSprites at the frame setPressedButton chose, which is always 2 there,
        // offset 5 px up and left.
        if (GameScreen.actionTaken && HostageGame.pressedButton == 4) {
            HostageGame.buttonSprites[HostageGame.pressedFrame].draw(g, spriteX[4] - 5, spriteY[4] - 5, 0);
        } else if (GameScreen.actionTaken && HostageGame.pressedButton == 8) {
            HostageGame.buttonSprites[HostageGame.pressedFrame].draw(g, spriteX[4] - 5, spriteY[4] - 5, 0);
        }
    }
}
