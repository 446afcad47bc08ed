/*
 * Holds a name and a score; clear sets the name to null.
 */
package unnamed;

public class PlaybackSource {

    public String name = "";
    public long score = 0;

    public void clear() {
        name = null;
        score = 0;
    }
}
