/*
 * A permutation table shuffled from a seed drives a 2D simplex noise function. The constructor
 * fills the table once, and every later noise call only reads it. So two instances built with the
 * same seed return identical values for the same coordinates.
 */
package bravimex;

import java.io.Serializable;
import java.util.Random;

/**
 * Seeded 2D simplex noise in about -1..1; counter counts the generators made since the plugin loaded.
 */
public class ChunkPrimer implements Serializable {
    public static int counter;
    private static final int[][] GRADIENTS = {{1, 1}, {-1, 1}, {1, -1}, {-1, -1}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}};
    /**
     * The 256-entry permutation is stored twice in a row. Lookups such as perm[a + perm[b]] can
     * then reach index 510 without wrapping.
     */
    protected final int[] perm = new int[512];

    public ChunkPrimer(long seed) {
        counter++;
        Random random = new Random(seed);
        int[] p = new int[256];
        for (int i = 0; i < 256; i++) p[i] = i;
        // Fisher-Yates shuffle of 0..255 driven by the seeded Random, so the order depends only on
        // the seed.
        for (int i = 255; i > 0; i--) {
            int j = random.nextInt(i + 1), t = p[i];
            p[i] = p[j];
            p[j] = t;
        }
        for (int i = 0; i < 512; i++) perm[i] = p[i & 255];
    }

    /**
     * One-argument form samples the plane along the fixed line y = 0.5.
     */
    public float noise(float x) {
        return noise(x, 0.5F);
    }

    public float noise(float x, float y) {
        // Skew factor F2 and unskew factor G2 for the 2D simplex grid.
        final double f2 = 0.5 * (Math.sqrt(3) - 1), g2 = (3 - Math.sqrt(3)) / 6;
        double s = (x + y) * f2;
        int i = (int) Math.floor(x + s), j = (int) Math.floor(y + s);
        double t = (i + j) * g2, x0 = x - (i - t), y0 = y - (j - t);
        // Picks which of the cell's two triangles holds the point: i1 = 1 when x0 > y0.
        int i1 = x0 > y0 ? 1 : 0, j1 = 1 - i1;
        double[] xs = {x0, x0 - i1 + g2, x0 - 1 + 2 * g2}, ys = {y0, y0 - j1 + g2, y0 - 1 + 2 * g2};
        int[] gi = {perm[(i & 255) + perm[j & 255]], perm[(i + i1 & 255) + perm[j + j1 & 255]], perm[(i + 1 & 255) + perm[j + 1 & 255]]};
        double n = 0;
        for (int k = 0; k < 3; k++) {
            // Each corner contributes only inside radius sqrt(0.5), with a (0.5 - r²)^4 falloff.
            double d = 0.5 - xs[k] * xs[k] - ys[k] * ys[k];
            if (d > 0) {
                int[] g = GRADIENTS[gi[k] & 7];
                n += d * d * d * d * (g[0] * xs[k] + g[1] * ys[k]);
            }
        }
        // The factor 70 stretches the summed contributions to roughly -1..1.
        return (float) (70 * n);
    }
}
