package bravimex;

/**
 * Reads a chunk's 16x16 height map (index x + z * 16).
 */
public final class Interpolator {
    private Interpolator() {
    }

    /** Slope at a column in blocks per block, from the neighbours inside the chunk. */
    public static float interpolate(int x, int z, float[] heights) {
        int x0 = Math.max(x - 1, 0), x1 = Math.min(x + 1, 15), z0 = Math.max(z - 1, 0), z1 = Math.min(z + 1, 15);
        float dx = (heights[x1 + (z << 4)] - heights[x0 + (z << 4)]) / (x1 - x0);
        float dz = (heights[x + (z1 << 4)] - heights[x + (z0 << 4)]) / (z1 - z0);
        return (float) Math.sqrt(dx * dx + dz * dz);
    }
}
