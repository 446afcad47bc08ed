/*
 * Shows a centred "Connecting" label with growing dots while a background thread sends a server
 * request. startThread runs run on a new thread, which picks the request by the static
 * pendingAction: 12 adds the player's name and score as an entry, and 7 sends an empty request.
 * drawConnecting is called once per frame and polls the shared GameConstants.responseCode and
 * Settings.response, which run clears before each request, to set done.
 */
package unnamed;

import java.net.HttpURLConnection;

public class ConnectingScreen extends GameScene implements Runnable {

    String dots = ".";
    int dotCount;
    public Thread thread;
    GameConstants engine;
    GameScreen screen;
    public static int pendingAction;
    public boolean done;

    public ConnectingScreen(GameConstants engine) {
        this.screen = GameScreen.instance;
        this.engine = engine;
    }

    /**
     * Each call creates and starts a new thread; done is cleared only after start returns, and any
     * exception is ignored.
     */
    public void startThread() {
        try {
            this.thread = new Thread(this);
            thread.start();
            done = false;
        } catch (Exception e) {
        }
    }

    public void drawConnecting(Graphics g) {
        try {
            // Dots grow by one per call and reset once dotCount passes 4, so the cycle shows 1 to
            // 5 dots: the sixth call sees dotCount 5 and starts again at one.
            if (dotCount > 4) {
                dotCount = 0;
                dots = ".";
            }
            GameScreen.font.selectFont(GameScreen.textGlyphs);
            GameScreen.font.drawString(g, "Connecting",
                    GameConstants.screenWidth >> 1,
                    (GameConstants.screenHeight >> 1) - 10 * 1,
                    Graphics.TOP | Graphics.HCENTER);
            // The dots start at the right edge of the centred label, at half the screen width plus
            // half the label's measured width.
            GameScreen.font.drawString(g, dots,
                    (GameConstants.screenWidth >> 1) + (GameScreen.font.measureText("Connecting") >> 1),
                    (GameConstants.screenHeight >> 1) - 10 * 1,
                    Graphics.TOP | Graphics.LEFT);
            dotCount++;
            dots = dots.concat(".");
            // Any of these results ends the wait. Only state 12 is moved on to 9.
            if (GameConstants.responseCode == HttpURLConnection.HTTP_OK || Settings.response.equals("YES")
                    || Settings.response.equals("NO") || Settings.response.equals("Connection Error.")) {
                dotCount = 0;
                done = true;
                if (GameConstants.state == 12) {
                    GameConstants.state = 9;
                }
            }
            engine.drawSoftKeys(-1, 1, g, false);
        } catch (Exception e) {
        }
    }

    @Override
    public void run() {
        try {
            switch (pendingAction) {
                case 12: {
                    // The result fields are cleared first so drawConnecting cannot end the wait on
                    // an earlier request's result.
                    GameConstants.responseCode = 0;
                    GameConstants.requestComplete = false;
                    engine.server.beginRequest();
                    Settings.response = "";
                    // An entry is added only when a player name is set; otherwise the request is
                    // sent empty.
                    if (ScoreScreen.playerName != null && ScoreScreen.playerName.length() > 0) {
                        engine.server.addEntry(ScoreScreen.playerName, "" + HostageGame.score);
                        System.out.println("strName ------> " + ScoreScreen.playerName);
                        System.out.println("currentScor------> " + HostageGame.score);
                    }
                    engine.server.sendRequest();
                    break;
                }
                case 7: {
                    GameConstants.responseCode = 0;
                    GameConstants.requestComplete = false;
                    Settings.response = "";
                    engine.server.beginRequest();
                    engine.server.sendRequest();
                    break;
                }
            }
        } catch (Exception e) {
        }
    }
}
