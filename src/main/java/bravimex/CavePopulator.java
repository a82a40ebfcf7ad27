/*
 * Carves tunnels into a chunk only when its settings enable caves. For each chunk within 4 of this
 * one, a Random seeded from the world seed and that chunk's coordinates decides, with a 1 in 12
 * chance, whether it starts tunnels. The seed depends only on the source chunk, so neighbouring
 * chunks replay the same tunnels and carve matching pieces. populate does nothing.
 */
package bravimex;

import com.bravimex.epicworldgenerator.nativeAPI.ChunkData;

import java.util.Random;

import org.bukkit.Material;

/**
 * Winding caves between the world's min and max cave height, in biomes that use caves. Tunnels
 * start in chunks up to 4 away and are carved where they cross this chunk.
 */
public class CavePopulator implements ChunkPopulator {
    private final AbstractWorldGenerator world;
    private final long seed;

    public CavePopulator(AbstractWorldGenerator world) {
        this.world = world;
        this.seed = world.getWorld().getSeed();
    }

    @Override
    public void generate(ChunkData chunk, float[] heights, int chunkX, int chunkZ) {
        if (chunk.getSettings() == null || !chunk.getSettings().isUseCaves()) {
            return;
        }
        int min = world.getSettings().getMinCaveHeight(), max = world.getSettings().getMaxCaveHeight();
        for (int cx = chunkX - 4; cx <= chunkX + 4; cx++) {
            for (int cz = chunkZ - 4; cz <= chunkZ + 4; cz++) {
                Random random = new Random(seed ^ cx * 341873128712L ^ cz * 132897987541L);
                // max <= min has to be rejected before nextInt(max - min), which throws on a bound
                // of zero or less.
                if (random.nextInt(12) != 0 || max <= min) {
                    continue;
                }
                // Starts 1 to 3 tunnels: nextInt(3) gives 0 to 2, and the loop runs down to 0
                // inclusive.
                for (int tunnel = random.nextInt(3); tunnel >= 0; tunnel--) {
                    double x = (cx << 4) + random.nextInt(16), y = min + random.nextInt(max - min), z = (cz << 4) + random.nextInt(16);
                    // yaw covers about one full turn of 6.28 radians, pitch starts within ±0.25,
                    // and the radius is from 1.5 to 3.5.
                    float yaw = random.nextFloat() * 6.28F, pitch = (random.nextFloat() - 0.5F) * 0.5F, radius = 1.5F + random.nextFloat() * 2;
                    // Takes 60 to 119 steps, each one block long.
                    for (int step = 60 + random.nextInt(60); step > 0; step--) {
                        x += Math.cos(yaw) * Math.cos(pitch);
                        y += Math.sin(pitch);
                        z += Math.sin(yaw) * Math.cos(pitch);
                        yaw += (random.nextFloat() - 0.5F) * 0.5F;
                        // Pitch shrinks by a factor of 0.7 each step, plus jitter of up to ±0.2,
                        // which keeps tunnels roughly level.
                        pitch = pitch * 0.7F + (random.nextFloat() - 0.5F) * 0.4F;
                        // y is clamped to the range min to max only for carving; the walker's own
                        // y keeps drifting.
                        carve(chunk, x - (chunkX << 4), Math.max(min, Math.min(max, y)), z - (chunkZ << 4), radius);
                    }
                }
            }
        }
    }

    /**
     * Turns blocks inside the sphere into air, clipped to local x and z from 0 to 15. It skips
     * bedrock, water and lava, and any block with water or lava directly above, which leaves a
     * roof under liquids.
     */
    private static void carve(ChunkData chunk, double cx, double cy, double cz, float radius) {
        for (int x = (int) Math.max(0, cx - radius); x <= Math.min(15, cx + radius); x++) {
            for (int z = (int) Math.max(0, cz - radius); z <= Math.min(15, cz + radius); z++) {
                // y runs from 1 to 254, so the y + 1 read stays at 255 or below.
                for (int y = (int) Math.max(1, cy - radius); y <= Math.min(254, cy + radius); y++) {
                    Material m = chunk.getBlock(x, y, z), above = chunk.getBlock(x, y + 1, z);
                    if ((x - cx) * (x - cx) + (y - cy) * (y - cy) + (z - cz) * (z - cz) < radius * radius
                            && m != Material.BEDROCK && m != Material.WATER && m != Material.LAVA && above != Material.WATER && above != Material.LAVA) {
                        chunk.setBlock(x, y, z, Material.AIR);
                    }
                }
            }
        }
    }

    @Override
    public void populate(ChunkData chunk, int chunkX, int chunkZ) {
    }
}
