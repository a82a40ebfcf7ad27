// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a world's biome source.
package net.minecraft.server.v1_13_R2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.annotation.Nullable;

public abstract class WorldChunkManager {
    protected final Map<StructureGenerator<?>, Boolean> a = new HashMap<>();
    protected final Set<IBlockData> b = new HashSet<>();

    protected WorldChunkManager() {
    }

    @Nullable
    public abstract BiomeBase getBiome(BlockPosition position, @Nullable BiomeBase fallback);

    // Biomes at quarter resolution.
    public abstract BiomeBase[] getBiomes(int x, int z, int width, int length);

    // Biomes per block, index x + z * width.
    public BiomeBase[] getBiomeBlock(int x, int z, int width, int length) {
        return a(x, z, width, length, true);
    }

    public abstract BiomeBase[] a(int x, int z, int width, int length, boolean cache);

    public abstract Set<BiomeBase> a(int x, int z, int radius);

    @Nullable
    public abstract BlockPosition a(int x, int z, int radius, List<BiomeBase> biomes, Random random);

    public abstract boolean a(StructureGenerator<?> structure);

    public abstract Set<IBlockData> b();
}
