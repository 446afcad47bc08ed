/*
 * Pseudo-random source that replaces Random's generator with a 64-bit xorshift state held in seed.
 * Every public method draws from nextLong, either directly or through next, which keeps the low
 * bits asked for. nextDouble and nextFloat scale those bits into the range 0 (inclusive) to 1
 * (exclusive).
 */
package unnamed;

import java.util.Random;

public class FastRandom extends Random {
    private long seed;

    public FastRandom() {
        this.setSeed(System.currentTimeMillis());
    }

    public FastRandom(long seed) {
        this.setSeed(seed);
    }

    protected int next(int bits) {
        if (bits > 0) {
            long value = this.nextLong();
            // Keeps the low bits of the new state. For example, bits 3 masks with 7, so the result
            // is in 0..7.
            return (int)(value & (1L << bits) - 1L);
        } else {
            throw new IllegalArgumentException("FastRandom.nextInt() numberOfBits must be positive");
        }
    }

    public double nextDouble() {
        long high = this.next(26);
        long low = this.next(27);
        // 26 + 27 = 53 bits, divided by 2^53. The result is in 0 (inclusive) to 1 (exclusive).
        return ((high << 27) + low) / 9.007199254740992E15D;
    }

    public float nextFloat() {
        // 24 bits divided by 2^24.
        return this.next(24) / 1.6777216E7F;
    }

    public int nextInt() {
        // The cast keeps the low 32 bits of the state.
        return (int)this.nextLong();
    }

    public int nextInt(int bound) {
        return Math.abs(this.nextInt() % bound);
    }

    // xorshift step
    public long nextLong() {
        long value = this.seed;
        value ^= value << 21;
        value ^= value >>> 35;
        value ^= value << 4;
        // Stores the shifted value as the next state and returns it.
        return this.seed = value;
    }

    public void setSeed(long seed) {
        this.seed = seed;
    }
}
