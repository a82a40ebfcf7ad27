package bravimex;

import java.io.Serializable;

import lombok.Data;

/**
 * A round area (centre and radius in blocks) flattened towards baseLevel, without structures; a
 * radius of 0 covers nothing.
 */
@Data
public class FlatArea implements Serializable {
    private int x;
    private int z;
    private int radius;
    public double baseLevel = 64;

    /** Whether any of the chunk may lie in the area. */
    public boolean contains(int chunkX, int chunkZ) {
        double dx = (chunkX << 4) + 8 - x, dz = (chunkZ << 4) + 8 - z;
        return radius > 0 && Math.sqrt(dx * dx + dz * dz) <= radius + 12;
    }

    /** 1 in the inner half, falling to 0 at the (noise-roughened) edge. */
    public double getInfluence(ChunkPrimer noise, int blockX, int blockZ) {
        double d = Math.sqrt((blockX - x) * (double) (blockX - x) + (blockZ - z) * (double) (blockZ - z)) / radius
                + noise.noise(blockX / 20F, blockZ / 20F) * 0.05;
        double t = Math.max(0, Math.min(1, (d - 0.5) * 2));
        return 1 - t * t * (3 - 2 * t);
    }
}
