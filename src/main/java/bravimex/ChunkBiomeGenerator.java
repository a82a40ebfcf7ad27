package bravimex;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Biome;

/**
 * Source of a world's biomes: which biome each column (block coordinates) belongs to, plus what
 * the terrain blending asks of it.
 */
public abstract class ChunkBiomeGenerator {
    protected final AbstractWorldGenerator world;

    public ChunkBiomeGenerator(AbstractWorldGenerator world) {
        this.world = world;
    }

    public AbstractWorldGenerator getWorld() {
        return world;
    }

    public abstract Biome2 getBiome(int x, int z);

    public float getMaxHeight(int x, int z) {
        return 0;
    }

    /** River strength at a column, 0 where there is no river. */
    public float getStrength(int x, int z) {
        return 0;
    }

    public float modifyHeight(Biome2 biome, int x, int z, float totalWeight, float height) {
        return height;
    }

    public boolean isOcean(int x, int z) {
        return getBiome(x, z).getCategory() == BiomeCategory.AQUATIC;
    }

    /** The first server biome of each column of a w by h area, row by row. */
    public Biome[] getServerBiomes(int x, int z, int w, int h) {
        Biome[] biomes = new Biome[w * h];
        for (int i = 0; i < biomes.length; i++) {
            Biome2 biome = getBiome(x + i % w, z + i / w);
            biomes[i] = biome.getSettings().getNativeBiomes().isEmpty() ? Biome.PLAINS : biome.getSettings().getNativeBiomes().get(0).getBiome();
        }
        return biomes;
    }

    /** The nearest column of the named biome (spaces and case ignored) within radius blocks, or null. */
    public Location getLocation(World bukkitWorld, String biomeName, int radius, int x, int z) {
        String name = biomeName.replace(" ", "");
        for (int r = 0; r <= radius; r += 16) {
            for (int i = -r; i <= r; i += 16) {
                for (int[] p : new int[][]{{x + i, z - r}, {x + i, z + r}, {x - r, z + i}, {x + r, z + i}}) {
                    if (getBiome(p[0], p[1]).getName().replace(" ", "").equalsIgnoreCase(name)) {
                        return new Location(bukkitWorld, p[0], 64, p[1]);
                    }
                }
            }
        }
        return null;
    }
}
