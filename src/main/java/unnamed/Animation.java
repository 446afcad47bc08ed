/*
 * Loads an animation in two separate steps: loadData reads the sequence table from one resource
 * and loadFrames reads the sprites from another. release drops both, so they must be loaded again
 * before use.
 */
package unnamed;

/**
 * A sprite animation: the frame counts of its sequences and the frames' sprites.
 */
public class Animation {
	public Sequence[] sequences;
	public Sprite[] frames;

	/**
	 * Resource id holds one byte with the sequence count, then one byte a sequence with its frame
	 * count.
	 */
	public void loadData(int id) {
		byte[] data = ResourceManager.getBytes(id);
		sequences = new Sequence[data[0]];
		for (int i = 0; i < sequences.length; i++) {
			sequences[i] = new Sequence();
			// Byte i + 1 holds the frame count of sequence i.
			sequences[i].frameCount = data[1 + i];
		}
	}

	public void loadFrames(int id) {
		frames = ResourceManager.getSprites(id);
	}

	public void release() {
		sequences = null;
		frames = null;
	}

	public static class Sequence {
		public int frameCount;
	}
}
