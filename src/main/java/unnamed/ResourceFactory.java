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
     * @param mime_type the MIME type
     */
    public static MediaClip openResource(InputStream source, String mime_type) {
        // The MIME type is passed through unchanged.
        return MediaManager.createFromStream(source, mime_type);
    }

    /**
     * Creates a new instance of the player based on the MIME type.
     * @param mime_type the MIME Type
     */
    public static MediaClip getResource(String mime_type) {
        return MediaManager.open(mime_type);
    }
}
