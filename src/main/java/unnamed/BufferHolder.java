/*
 * Remembers the newest instance in a static field and drops both its buffers when clearBuffers
 * runs.
 */
package unnamed;

public class BufferHolder extends CachedResource {
	private char[] charBuffer;

	public static BufferHolder instance;

	private byte[] byteBuffer;

	@Override
	void clearBuffers() {
		charBuffer = null;
		byteBuffer = null;
	}

	public BufferHolder() {
		instance = this;
	}
}
