/*
 * Runs the startup scene through phases held in the static phase. Phases 2 and 1 show logos on
 * white until a time limit, phase 4 asks about sound with soft keys, and phase 3 shows a logo with
 * a blinking prompt until key 21 moves to scene 1. The constructor picks phase 2 when the splash
 * option is "true" and phase 1 for other values; a null option keeps the current phase. Each phase
 * change sets phase, then calls onStateChanged(false) to drop the images and onFocus(false) to
 * load the new phase's images.
 */
package unnamed;

import main.GameMIDlet;

public class SplashScreen extends GameScene {

    Image logo;
    Image footer;
    GameConstants engine;
    GameScreen screen;
    int splashFrames;
    int timeoutFrames;
    int elapsedFrames;
    public static byte phase;
    public static int blinkCounter = 0;
    public static int blinkPeriod = 20;

    public SplashScreen() {
        this.splashFrames = 30;
        // 60 * 60 = 3600 units of accumulated timer delta; with deltas of 70 the limit is reached
        // after 52 frames.
        this.timeoutFrames = 60 * 60;
        this.screen = GameScreen.instance;
        settings.limitFrameRate = true;
        settings.frameDelay = 70L;
        this.elapsedFrames = 0;
        this.engine = (GameConstants) getSharedData();

        if (GameMIDlet.splashOption != null) {
            if (GameMIDlet.splashOption.equals("true")) {
                phase = 2;
            } else {
                phase = 1;
            }
        }
    }

    @Override
    public void onPaintBegin(Graphics g) {

        // An interruption seen here is turned into the suspended state once, and the flag is
        // cleared.
        if (GameScreen.wasInterrupted) {
            GameScreen.wasInterrupted = false;
            GameScreen.suspended = true;
        }

        switch (phase) {
            case 1:
                GameScreen.textGlyphs = null;
                GameScreen.menuGlyphs = null;
                GameScreen.selectedGlyphs = null;
                GameConstants.timer.update();
                // Deltas above 1000 add nothing, so one long gap such as a pause does not end the
                // logo early.
                elapsedFrames += (GameConstants.timer.getDelta() > 1000
                        ? 0 : GameConstants.timer.getDelta());

                if (elapsedFrames >= timeoutFrames) {
                    elapsedFrames = 0;
                    phase = 4;
                    // The images must be released before onFocus, which loads only into null
                    // fields; otherwise the previous logo would be kept.
                    onStateChanged(false);
                    onFocus(false);
                } else {
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
                    g.drawImage(logo, GameConstants.screenWidth >> 1,
                            GameConstants.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
                }
                break;
            case 2:
                GameScreen.textGlyphs = null;
                GameScreen.menuGlyphs = null;
                GameScreen.selectedGlyphs = null;
                GameConstants.timer.update();
                elapsedFrames += (GameConstants.timer.getDelta() > 1000
                        ? 0 : GameConstants.timer.getDelta());

                if (elapsedFrames >= timeoutFrames) {
                    elapsedFrames = 0;
                    phase = 1;
                    onStateChanged(false);
                    onFocus(false);
                } else {
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
                    g.drawImage(logo, GameConstants.screenWidth >> 1,
                            GameConstants.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
                }
                break;
            case 3:
                g.setColor(0);
                g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
                g.drawImage(logo, GameConstants.screenWidth >> 1,
                        GameConstants.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);

                // blinkCounter runs from 0 to 20 and wraps, so the prompt shows while the counter
                // is 10 to 20, 11 of every 21 frames.
                if (blinkCounter < blinkPeriod) {
                    blinkCounter++;
                } else {
                    blinkCounter = 0;
                }
                // Fills the footer strip with the black that is still set before the footer is
                // drawn over it.
                g.fillRect(0, GameConstants.screenHeight - footer.getHeight(), GameConstants.screenWidth, footer.getHeight());
                g.drawImage(footer, GameConstants.screenWidth >> 1, GameConstants.screenHeight,
                        Graphics.BOTTOM | Graphics.HCENTER);
                if (blinkCounter >= (blinkPeriod >> 1)) {
                    // Subtraction binds before the shift, so x is (screen width - text width) / 2,
                    // the left edge of centred text; the BOTTOM anchor at the footer's top keeps
                    // the text just above the footer.
                    GameScreen.font.drawString(g,
                            GameScreen.textBundle.getString(53),
                            GameConstants.screenWidth
                            - GameScreen.font.measureText(GameScreen.textBundle.getString(53))
                            >> 1,
                            GameConstants.screenHeight - footer.getHeight(),
                            Graphics.BOTTOM | Graphics.LEFT);
                }
                break;
            case 4:
                g.setColor(0);
                g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);

                // The text glyphs are reloaded from sprite resource 3072 and selected on every
                // paint of this phase; the y below is half of screen height less barHeight, since
                // subtraction binds first.
                GameScreen.textGlyphs = ResourceManager.getSprites(3072);
                GameScreen.font.selectFont(GameScreen.textGlyphs);
                GameScreen.font.drawString(g,
                        GameScreen.textBundle.getString(9),
                        GameConstants.screenWidth >> 1,
                        GameConstants.screenHeight - GameScreen.barHeight >> 1, Graphics.TOP | Graphics.HCENTER);
                engine.drawSoftKeys(2, 3, g, false);
                break;
        }

    }

    @Override
    public void onStateChanged(boolean active) {
        // Only a false argument releases the logo, the footer and the shared sound bank; true does
        // nothing.
        if (!active) {
            if (logo != null) {
                this.logo = null;
            }
            if (footer != null) {
                this.footer = null;
            }
            if (GameScreen.soundBank != null) {
                GameScreen.soundBank = null;
            }
        }
    }

    @Override
    public void onFocus(boolean paused) {
        // The timer is reset on every call, so the next delta is measured from here.
        GameConstants.timer.reset();
        if (!paused) {
            if (phase == 1) {
                // Each phase loads its images only if they are not already held, then flushes the
                // store's cache: 5120 for phase 1, 4096 for phase 2, 6145 and 6144 for phase 3,
                // and none for phase 4.
                if (logo == null) {
                    logo = ResourceManager.getImage(5120);
                }
                ResourceManager.flushCache();
            } else if (phase == 2) {
                if (logo == null) {
                    logo = ResourceManager.getImage(4096);
                }
                ResourceManager.flushCache();
            } else if (phase == 4) {
                ResourceManager.flushCache();
            } else if (phase == 3) {
                if (logo == null) {
                    logo = ResourceManager.getImage(6145);
                }
                if (footer == null) {
                    footer = ResourceManager.getImage(6144);
                }
                ResourceManager.flushCache();
            }
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    protected void onKeyPressed(int keyCode) {
        // Key 15 opens the menu and then still goes on to the phase handling below; phases 1 and 2
        // ignore every other key.
        if (keyCode == 15) {
            screen.openMenu(3);
        }
        switch (phase) {
            case 3:
                switch (keyCode) {
                    case 21:
                        // Key 21 changes to scene 1, records 1 as the next screen and turns sounds
                        // off.
                        changeScene(1, true);
                        GameConstants.nextScreen = 1;
                        screen.disableSounds();
                        break;
                }
                break;
            case 4:
                switch (keyCode) {
                    // Keys 27 and 29 both go to phase 3. They differ in soundMode and
                    // soundOn, and only 27 plays sound 0.
                    case 27: {
                        GameConstants.soundMode = 10;
                        GameScreen.soundOn = true;
                        elapsedFrames = 0;
                        phase = 3;
                        onStateChanged(false);
                        onFocus(false);
                        screen.playSound((byte) 0);
                        break;
                    }
                    case 29: {
                        GameScreen.soundOn = false;
                        GameConstants.soundMode = 11;
                        elapsedFrames = 0;
                        phase = 3;
                        onStateChanged(false);
                        onFocus(false);
                        break;
                    }
                }
                break;
        }
    }
}
