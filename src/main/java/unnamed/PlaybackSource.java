package unnamed;

public class PlaybackSource {

    /**
     * clear sets this to null, not back to the empty string it starts with.
     */
    public String dataSource = "";
    public long dataPosition = 0;

    public void clear() {
        dataSource = null;
        dataPosition = 0;
    }
}
