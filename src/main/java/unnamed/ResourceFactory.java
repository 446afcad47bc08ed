package unnamed;

import java.io.InputStream;

/**
 * Static helpers that delegate player creation to MediaManager.
 */
public class ResourceFactory {

    private ResourceFactory() {
    }

    /**
     * Creates a new instance of the player with an explicit resource.
     * @param source the resource
     * @param mimeType the MIME type
     */
    public static MediaClip openResource(InputStream source, String mimeType) {
        // The MIME type is passed through unchanged.
        return MediaManager.createFromStream(source, mimeType);
    }

    /**
     * Creates a new instance of the player based on the MIME type.
     * @param mimeType the MIME Type
     */
    public static MediaClip getResource(String mimeType) {
        return MediaManager.open(mimeType);
    }
}
