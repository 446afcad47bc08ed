package unnamed;

import java.util.Vector;

/**
 * Screen size is copied once, when the class is initialised. Later changes in GameConstants do not
 * reach these fields.
 */
public class MenuLayout {
    public static final int screenWidth;
    public static final int screenHeight;
    /** y of the first list row. */
    public static int topY;
    int padding = 12;
    int scrollOffset = 0;
    int selectedIndex = 0;
    int itemCount = 0;
    Vector items = new Vector(1);
    Vector lines = new Vector(1);
    String separator = " ";
    int marginX = 5;
    int boxWidth = 216;
    int boxHeight = 84;
    int borderSize = 8;
    int rightEdge = 218;
    int bottomEdge = 214;
    int buttonHeight = 84;
    int lineSpacing = 12;
    int marginTop = 5;
    int marginBottom = 5;
    int cursor = 0;
    Vector options = new Vector(1);
    HostageGame owner;

    public MenuLayout(HostageGame owner) {
        this.owner = owner;
    }

    static {
        screenWidth = GameConstants.screenWidth;
        screenHeight = GameConstants.screenHeight;
        topY = screenHeight >> 2;
    }
}
