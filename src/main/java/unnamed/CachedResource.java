/*
 * Subclasses drop their rebuildable buffers in clearBuffers, which only code in this package can
 * call.
 */
package unnamed;

/**
 * Base of objects that hold buffers which can be dropped and rebuilt later.
 */
public abstract class CachedResource {
	abstract void clearBuffers();
}
