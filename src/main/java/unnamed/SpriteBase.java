package unnamed;

// Abstract base type for sprite nodes
public abstract class SpriteBase {
    /**
     * Has no members beyond this protected constructor, so only subclasses can be created.
     */
    protected SpriteBase() {
    }
}
