package bravimex;

import java.io.Serializable;

/**
 * Seeded cell (Voronoi) noise: one jittered point per unit cell; coordinates are divided by the
 * world's map scale.
 */
public class BiomeRandom implements Serializable {
    public static String SOURCE = "";
    private final long seed;
    private final double scale;
    private boolean firstRun;

    public BiomeRandom(AbstractWorldGenerator world, long seed, short salt) {
        this.seed = seed * 31 + salt;
        this.scale = world.getSettings().getMapScale() > 0 ? world.getSettings().getMapScale() : 1;
    }

    public void setFirstRun(boolean firstRun) {
        this.firstRun = firstRun;
    }

    /** Distance to the nearest cell point, 0 at a point up to 1. */
    public float sample(double x, double z, double frequency) {
        return (float) Math.min(1, Math.sqrt(nearest(x * frequency / scale, z * frequency / scale)[0]));
    }

    /** The distance mapped to -amplitude (at a cell's point) up to amplitude. */
    public float noise(double x, double z, double frequency, float amplitude) {
        return (sample(x, z, frequency) * 2 - 1) * amplitude;
    }

    /** Id of the cell whose point is nearest, the same for every position in that cell. */
    public long cell(double x, double z) {
        double[] nearest = nearest(x / scale, z / scale);
        return hash((long) nearest[1], (long) nearest[2]);
    }

    private double[] nearest(double x, double z) {
        long cx = (long) Math.floor(x), cz = (long) Math.floor(z);
        double[] best = {Double.MAX_VALUE, 0, 0};
        for (long i = cx - 1; i <= cx + 1; i++) {
            for (long j = cz - 1; j <= cz + 1; j++) {
                long h = hash(i, j);
                double dx = i + (h & 0xFFFF) / 65536.0 - x, dz = j + (h >>> 16 & 0xFFFF) / 65536.0 - z;
                if (dx * dx + dz * dz < best[0]) {
                    best = new double[]{dx * dx + dz * dz, i, j};
                }
            }
        }
        return best;
    }

    private long hash(long x, long z) {
        long h = seed ^ x * 0x9E3779B97F4A7C15L ^ z * 0xC2B2AE3D27D4EB4FL;
        h = (h ^ h >>> 30) * 0xBF58476D1CE4E5B9L;
        h = (h ^ h >>> 27) * 0x94D049BB133111EBL;
        return h ^ h >>> 31;
    }
}
