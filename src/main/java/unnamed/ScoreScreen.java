package unnamed;

import main.GameMIDlet;

/**
 * Name entry plus the local high-score table, saved in record 1. The table has a single row (index
 * 0), so every place that indexes it by GameEngine.currentLevel assumes that value is 0.
 */
public class ScoreScreen extends TextInput {
    public static boolean newHighScore = false;
    public static int maxScores = 5;
    public static String playerName = "";
    GameScreen textInput;
    public static int maxNameLength = 5;
    private long lastBlinkTime;
    public Image arrowImage;
    public Image cursorImage;
    int spacing = 2;
    public long startTime = 0;
    public PlaybackSource[][] scores;
    int nameLengthMark = 0;
    int frameCounter = 0;
    private GameResources game;
    GameEngine owner2;

    /**
     * Record layout: four ints, two longs, then one name and one score for each slot. An empty
     * name marks an empty slot. Only null slots are filled, so entries already in memory win over
     * stored ones.
     */
    public void loadScores() {
        GameResources.loadOffset = 0;
        GameResources.loadBuffer = game.readRecord(1);
        int sceneIndex;
        if (GameResources.loadBuffer != null) {
            GameEngine.savedValueA = GameResources.readInt();
            GameEngine.savedValueB = GameResources.readInt();
            GameEngine.savedValueC = GameResources.readInt();
            GameEngine.savedValueD = GameResources.readInt();
            GameEngine.savedTimeA = GameResources.readLong();
            GameEngine.savedTimeB = GameResources.readLong();
            for (int maxidx = 0; maxidx < 1; ++maxidx) {
                for (int cnt = 0; cnt < this.scores[maxidx].length; ++cnt) {
                    String temp_data = GameResources.readUTF();
                    long temp_time = GameResources.readLong();
                    // Both fields are read before this test, even for skipped slots, so the read
                    // offset stays in step with the fixed layout written by saveScores.
                    if (!temp_data.equals("") && this.scores[maxidx][cnt] == null) {
                        this.scores[maxidx][cnt] = new PlaybackSource();
                        this.scores[maxidx][cnt].dataSource = temp_data;
                        this.scores[maxidx][cnt].dataPosition = temp_time;
                    }
                }
            }
        } else {
            // With no record, existing entries are cleared but not set to null, so they still
            // count as filled slots.
            System.out.println("Unable to load");
            for (sceneIndex = 0; sceneIndex < 1; ++sceneIndex) {
                for (int cnt = 0; cnt < this.scores[GameEngine.currentLevel].length; ++cnt) {
                    if (this.scores[sceneIndex][cnt] != null) {
                        this.scores[sceneIndex][cnt].clear();
                    }
                }
            }
        }

    }

    public ScoreScreen(GameResources game, GameEngine owner) {
        super(game);
        this.game = game;
        // Must be allocated before loadScores, which indexes it.
        this.scores = new PlaybackSource[1][maxScores];
        this.owner2 = owner;
        this.loadScores();
    }

    /**
     * Modes 6 and 8 show the local table, and modes 7 and 9 the shared one. Modes 6 and 7 apply
     * only when the scene mode is 1, and modes 8 and 9 only when it is 2.
     */
    public void drawScreen(Graphics g, int mode) {
        int centerX = GameEngine.screenWidth >> 1;
        int centerY = GameEngine.screenHeight >> 1;
        GameResources.spriteLoader.select(GameResources.splashSprites);
        int quarterHeight = GameResources.spriteLoader.getHeight() >> 2;
        GameResources.spriteLoader.select(GameResources.splashSprites);
        int lineHeight = GameResources.spriteLoader.getHeight();
        // Column widths come from fixed sample strings: a 15-space gap, a five-character name
        // (maxNameLength) and a five-digit score.
        int gapWidth = GameResources.spriteLoader.measureText("               ");
        int nameWidth = GameResources.spriteLoader.measureText("lukas");
        int scoreWidth = GameResources.spriteLoader.measureText("99999");
        int tableWidth = gapWidth + nameWidth + scoreWidth;
        // Headers sit at 30 + quarterHeight + lineHeight, and rows start one line lower. With a
        // sprite height of 12: title at 30, headers at 45, first row at 57.
        int rowsTop = 30 + quarterHeight + (lineHeight << 1);
        // Shift binds looser than minus, so this is (screenWidth - tableWidth) / 2, which centres
        // the table.
        int tableLeft = GameEngine.screenWidth - tableWidth >> 1;
        String title = mode == 6 && this.game.sceneManager.getMode() == 1 || mode == 8 && this.game.sceneManager.getMode() == 2
                ? mode == 6 && this.game.sceneManager.getMode() == 1 ? this.game.getText(46) : this.game.getText(46)
                : mode == 7 && this.game.sceneManager.getMode() == 1 || mode == 9 && this.game.sceneManager.getMode() == 2 ? this.game.getText(49) : null;
        GameResources.spriteLoader.select(GameResources.splashSprites);
        GameResources.spriteLoader.drawText(g, title, GameEngine.screenWidth >> 1, 30, 17);
        GameResources.spriteLoader.select(GameResources.splashSprites);
        String nameHeader = this.game.getText(36);
        int nameHeaderWidth = GameResources.spriteLoader.measureText(nameHeader);
        String scoreHeader = this.game.getText(43);
        int scoreHeaderWidth = GameResources.spriteLoader.measureText(scoreHeader);
        int nameColumnX = tableLeft + (nameWidth - nameHeaderWidth >> 1);
        GameResources.spriteLoader.drawText(g, nameHeader, nameColumnX, 30 + quarterHeight + lineHeight, 20);
        GameResources.spriteLoader.drawText(g, scoreHeader, tableLeft + nameWidth + gapWidth + (scoreWidth - scoreHeaderWidth >> 1), 30 + quarterHeight + lineHeight, 20);
        // addScore fills the first null slot, so a null slot 0 means the local table is empty. The
        // shared table is empty when entryCount is 0. Either case falls through to the message
        // branches below.
        if ((mode != 6 && mode != 8 || this.scores[GameEngine.currentLevel][0] != null) && (mode != 7 && mode != 9 || this.owner2.highScores.entryCount != 0)) {
            // local score table
            if (mode == 6 && this.game.sceneManager.getMode() == 1 || mode == 8 && this.game.sceneManager.getMode() == 2) {
                for (int row = 0; row < this.scores[GameEngine.currentLevel].length; ++row) {
                    if (this.scores[GameEngine.currentLevel][row] != null) {
                        GameResources.spriteLoader.select(GameResources.splashSprites);
                        // Names are centred under the name header. Scores are right-aligned to the
                        // table's right edge.
                        GameResources.spriteLoader.drawText(g, this.scores[GameEngine.currentLevel][row].dataSource, nameColumnX + (nameHeaderWidth >> 1), rowsTop + lineHeight * row, 17);
                        int scoreX = tableLeft + tableWidth - GameResources.spriteLoader.measureText("" + this.scores[GameEngine.currentLevel][row].dataPosition);
                        GameResources.spriteLoader.drawText(g, "" + this.scores[GameEngine.currentLevel][row].dataPosition, scoreX, rowsTop + lineHeight * row, 20);
                    }
                }

                // Mode 8, or mode 6 straight after a new high score, gets softkey 7. Plain mode 6
                // gets softkey 1.
                if (mode == 8) {
                    this.owner2.showMenu(-1, 7, g, false);
                    return;
                }
                if (mode == 6) {
                    if (newHighScore) {
                        this.owner2.showMenu(-1, 7, g, false);
                        return;
                    }
                    this.owner2.showMenu(-1, 1, g, false);
                }
                return;
            }
            // shared score table
            if (mode == 7 && this.game.sceneManager.getMode() == 1 || mode == 9 && this.game.sceneManager.getMode() == 2) {
                // The shared table is drawn only when the answer is "YES". Otherwise the screen is
                // cleared and the answer text itself is shown as a message.
                if (GameStrings.confirmAnswer.equals("YES")) {
                    for (int row = 0; row < this.owner2.highScores.entries.length; ++row) {
                        // Rows at or beyond entryCount are skipped even when the array slot is
                        // non-null.
                        if (this.owner2.highScores.entries[row] != null && row < this.owner2.highScores.entryCount) {
                            GameResources.spriteLoader.select(GameResources.splashSprites);
                            GameResources.spriteLoader.drawText(g, this.owner2.highScores.entries[row].dataSource, tableLeft, rowsTop + lineHeight * row, 20);
                            int scoreX = tableLeft + tableWidth - GameResources.spriteLoader.measureText("" + this.owner2.highScores.entries[row].dataPosition);
                            GameResources.spriteLoader.drawText(g, "" + this.owner2.highScores.entries[row].dataPosition, scoreX, rowsTop + lineHeight * row, 20);
                        }
                    }

                    if (mode == 9) {
                        this.owner2.showMenu(-1, 7, g, false);
                        return;
                    }
                    if (mode == 7) {
                        this.owner2.showMenu(-1, 1, g, false);
                    }
                    return;
                }
                g.setColor(0);
                g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
                GameResources.spriteLoader.select(GameResources.splashSprites);
                GameResources.spriteLoader.drawText(g, GameStrings.confirmAnswer, GameEngine.screenWidth >> 1, GameEngine.screenHeight >> 1, 17);
                if (mode == 9) {
                    this.owner2.showMenu(-1, 7, g, false);
                } else if (mode == 7) {
                    this.owner2.showMenu(-1, 1, g, false);
                }
            }
        } else if (GameStrings.confirmAnswer.equals("YES") && (mode == 7 || mode == 9) || mode == 6 || mode == 8) {
            GameResources.spriteLoader.select(GameResources.splashSprites);
            int messageY = centerY - GameResources.spriteLoader.getHeight();
            GameResources.spriteLoader.drawText(g, GameResources.textBundle.getString(41), centerX, messageY, 17);
            if (mode != 6 && mode != 7) {
                this.owner2.showMenu(7, -1, g, false);
            } else if (newHighScore) {
                this.owner2.showMenu(-1, 7, g, false);
            } else {
                this.owner2.showMenu(-1, 1, g, false);
            }
        } else {
            // Shared mode with an empty table and no "YES": the answer text is wrapped to screen
            // width and centred.
            g.setColor(0);
            g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
            GameResources.spriteLoader.select(GameResources.splashSprites);
            GameResources.world.layout(GameResources.spriteLoader, GameStrings.confirmAnswer, GameEngine.screenWidth);
            GameResources.world.draw(g, GameEngine.screenWidth - GameResources.world.getTextWidth() >> 1, (GameEngine.screenHeight - GameResources.world.getLineCount() * GameResources.world.getLineHeight()) >> 1, 17);
            if (mode != 6 && mode != 7) {
                this.owner2.showMenu(-1, 7, g, false);
            } else {
                this.owner2.showMenu(-1, 1, g, false);
            }
        }
    }

    /**
     * Fills the first empty slot. If saving is disabled or has no URL, it enters state 1 on
     * textInput and sets newHighScore; otherwise it moves to game state 11. textInput is created
     * in start(), which must run before this path.
     */
    public void addScore(String name, long score, int level) {
        boolean changed = false;

        for (int slot = 0; slot < this.scores[level].length; ++slot) {
            if (this.scores[level][slot] == null) {
                this.scores[level][slot] = new PlaybackSource();
                this.scores[level][slot].dataSource = name;
                this.scores[level][slot].dataPosition = score;
                if (!GameMIDlet.saveEnabled.equals("true") || GameMIDlet.saveUrl == null || GameMIDlet.saveUrl.equals("")) {
                    GameEngine.pendingAction = 0;
                    this.textInput.setState(1, true);
                    newHighScore = true;
                } else {
                    GameEngine.gameState = 11;
                }

                changed = true;
                break;
            }

            // table full: the last (lowest) entry is replaced by a better score
            if (slot == this.scores[level].length - 1) {
                if (this.scores[level][slot].dataPosition < score) {
                    this.scores[level][slot].dataSource = name;
                    this.scores[level][slot].dataPosition = score;
                }

                GameEngine.gameState = 11;
                changed = true;
            }
        }

        // Sorting descending keeps the lowest score in the last slot, ready for the next
        // replacement.
        this.sortScores(false, level);
        if (changed) {
            this.saveScores();
        }

    }

    /**
     * In-place exchange sort. Null slots are never swapped, so it relies on filled slots forming a
     * prefix, as addScore keeps them.
     */
    public void sortScores(boolean ascending, int level) {
        PlaybackSource swap;
        int first;
        if (!ascending) {
            for (first = 0; first < this.scores[level].length; ++first) {
                for (int second = first + 1; second < this.scores[level].length; ++second) {
                    if (this.scores[level][first] != null && this.scores[level][second] != null && this.scores[level][first].dataPosition < this.scores[level][second].dataPosition) {
                        swap = this.scores[level][first];
                        this.scores[level][first] = this.scores[level][second];
                        this.scores[level][second] = swap;
                    }
                }
            }
        } else {
            for (first = 0; first < this.scores[level].length; ++first) {
                for (int second = first + 1; second < this.scores[level].length; ++second) {
                    if (this.scores[level][first] != null && this.scores[level][second] != null && this.scores[level][first].dataPosition > this.scores[level][second].dataPosition) {
                        swap = this.scores[level][first];
                        this.scores[level][first] = this.scores[level][second];
                        this.scores[level][second] = swap;
                    }
                }
            }
        }

    }

    /**
     * Clears B, C, D and savedTimeB but keeps savedValueA and savedTimeA. Nothing is written to
     * the record here.
     */
    public void resetLoadState() {
        GameEngine.savedTimeB = 0L;
        GameEngine.savedValueB = 0;
        GameEngine.savedValueC = 0;
        GameEngine.savedValueD = 0;
    }

    /**
     * Field order must match loadScores exactly. Every slot is written, with "" and 0 for empty
     * ones, so the slot count on reload matches.
     */
    public void saveScores() {
        GameResources.saveOffset = 0;
        GameResources.saveBuffer = new byte[512];
        GameResources.writeInt(GameEngine.savedValueA);
        GameResources.writeInt(GameEngine.savedValueB);
        GameResources.writeInt(GameEngine.savedValueC);
        GameResources.writeInt(GameEngine.savedValueD);
        GameResources.writeLong(GameEngine.savedTimeA);
        GameResources.writeLong(GameEngine.savedTimeB);

        for (int maxidx = 0; maxidx < 1; ++maxidx) {
            for (int cnt = 0; cnt < this.scores[maxidx].length; ++cnt) {
                if (this.scores[maxidx][cnt] != null) {
                    GameResources.writeUTF(this.scores[maxidx][cnt].dataSource);
                    GameResources.writeLong(this.scores[maxidx][cnt].dataPosition);
                    System.out.println("loadgame.level..." + maxidx + " " + cnt + " " + this.scores[maxidx][cnt].dataSource + " " + this.scores[maxidx][cnt].dataPosition);
                } else {
                    GameResources.writeUTF("");
                    GameResources.writeLong(0L);
                }
            }
        }

        this.game.writeRecord(1, GameResources.saveBuffer);
    }

    /**
     * The caret starts visible and the blink timer restarts. The name input is emptied, and a new
     * GameScreen is created for addScore.
     */
    public void start(long startTime) {
        lastBlinkTime = System.currentTimeMillis();
        finished = true;
        this.startTime = startTime;
        begin("");
        this.textInput = new GameScreen();
    }

    public void paint(Graphics g) {
        this.drawLayout(g);
    }

    public void drawLayout(Graphics g) {
        int layoutHeight = (GameEngine.rowHeight << 1) + GameEngine.lineGap + GameEngine.lineGap + (GameEngine.lineGap << 1) + ListMenu.panelMargin * 6;
        int layoutTop = GameEngine.screenHeight - layoutHeight >> 1;
        String scoreLabel = GameResources.textBundle.getString(37);
        String scoreText = "" + GameScore.score;
        String nameLabel = GameResources.textBundle.getString(38);
        String name = playerName;
        String hint = GameResources.textBundle.getString(32);
        // Example with panelMargin 4, rowHeight 16 and lineGap 10: label 9, score 25, name label
        // 43, name 67, hint 81.
        int scoreLabelY = 5 + ListMenu.panelMargin;
        int scoreY = scoreLabelY + GameEngine.rowHeight;
        int nameLabelY = GameEngine.lineGap + scoreY + (ListMenu.panelMargin << 1);
        int nameY = GameEngine.rowHeight + nameLabelY + (ListMenu.panelMargin << 1);
        int hintY = GameEngine.lineGap + nameY + ListMenu.panelMargin;
        GameResources.spriteLoader.select(GameResources.splashSprites);
        // The name is drawn left-aligned from this x so that it appears centred. The caret goes at
        // its right end.
        int nameX = GameEngine.screenWidth - GameResources.spriteLoader.measureText(name) >> 1;
        GameResources.spriteLoader.select(GameResources.splashSprites);
        GameResources.spriteLoader.drawText(g, scoreLabel, GameEngine.screenWidth >> 1, scoreLabelY, 17);
        GameResources.spriteLoader.select(GameResources.splashSprites);
        GameResources.spriteLoader.drawText(g, scoreText, GameEngine.screenWidth >> 1, scoreY, 17);
        GameResources.spriteLoader.select(GameResources.splashSprites);
        GameResources.spriteLoader.drawText(g, nameLabel, GameEngine.screenWidth >> 1, nameLabelY, 17);
        GameResources.spriteLoader.select(GameResources.splashSprites);
        GameResources.spriteLoader.drawText(g, name, nameX, nameY, 20);
        GameResources.spriteLoader.drawText(g, hint, GameEngine.screenWidth >> 1, hintY, 17);
        // finished doubles as the caret-visible flag toggled in update.
        if (finished) {
            g.setColor(16777215);
            GameResources.drawCaret(g, nameX + GameResources.spriteLoader.measureText(playerName), nameY, 2, GameEngine.lineGap);
        }

        // Softkey 5 is offered only once the name is non-empty.
        if (playerName.length() > 0) {
            this.owner2.showMenu(5, 7, g, false);
        } else {
            this.owner2.showMenu(-1, 7, g, false);
        }

        // Loaded on first paint. Both images are set together, so cursorImage is non-null whenever
        // arrowImage is.
        if (this.arrowImage == null) {
            this.arrowImage = ResourceLoader2.getImage(27648);
            this.cursorImage = ResourceLoader2.getImage(27649);
        }

        g.drawImage(this.arrowImage, 55, (this.arrowImage.getHeight() >> 1) + hintY + 20, 6);
        if (GameResources.slotPending) {
            g.drawImage(this.cursorImage, GameResources.buttonX[GameResources.selectedSlot] - 7, GameResources.buttonY[GameResources.selectedSlot], 20);
        }

    }

    public void update() {
        if (this.processChar()) {
            playerName = this.getComposingText();
            // Input past maxNameLength records its length. When the text later shrinks below that
            // mark, the mark is cleared and input restarts from the current text.
            if (playerName.length() > maxNameLength) {
                this.nameLengthMark = playerName.length();
            } else if (this.nameLengthMark > playerName.length()) {
                this.nameLengthMark = 0;
                this.begin(playerName);
            }

            if (!this.isActive()) {
                playerName = this.getCommittedText();
                // An empty name, or one starting with a space, restarts input. Otherwise the
                // trimmed name is added with the current score.
                if (playerName.equals("") || " ".equals("" + playerName.charAt(0))) {
                    this.begin("");
                } else {
                    this.addScore(playerName.trim(), GameScore.score, GameEngine.currentLevel);
                }
            }

            // caret blink
            if (System.currentTimeMillis() - this.lastBlinkTime > 500L && this.finished) {
                this.finished = false;
            } else if (System.currentTimeMillis() - this.lastBlinkTime > 1000L) {
                this.lastBlinkTime = System.currentTimeMillis();
                this.finished = true;
            }
        }

    }
}
