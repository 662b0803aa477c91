// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.util;

import java.util.Random;

/**
 * Declares only four draws, unlike Minecraft's RandomSource, which also has nextFloat and
 * nextGaussian.
 */
public interface RandomSource {
    int nextInt(int bound);
    long nextLong();
    double nextDouble();
    boolean nextBoolean();

    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            public int nextInt(int bound) { return r.nextInt(bound); }
            public long nextLong() { return r.nextLong(); }
            public double nextDouble() { return r.nextDouble(); }
            public boolean nextBoolean() { return r.nextBoolean(); }
        };
    }
}
