/*
 * Replaces Random's linear congruential step with a 64-bit xorshift, so nextInt, nextFloat and the
 * rest draw through next.
 */
package bravimex;

import java.util.Random;

/**
 * A faster Random (xorshift) for chunk generation.
 */
public class ChunkRandom extends Random {
    /**
     * There is no initializer because Random's constructor already set this through setSeed. A
     * field initializer would run afterwards and reset it to 0.
     */
    private long state;

    public ChunkRandom(long seed) {
        super(seed);
    }

    @Override
    public synchronized void setSeed(long seed) {
        state = seed ^ 0x5DEECE66DL;
        // An all-zero xorshift state would output zero forever, so it is bumped to 1.
        if (state == 0) {
            state = 1;
        }
    }

    @Override
    protected int next(int bits) {
        state ^= state << 13;
        state ^= state >>> 7;
        state ^= state << 17;
        return (int) (state >>> (64 - bits));
    }
}
