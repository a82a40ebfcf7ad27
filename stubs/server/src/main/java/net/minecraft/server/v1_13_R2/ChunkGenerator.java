// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a world's chunk generator, called stage by stage by the ChunkTaskScheduler. The structure caches are
// declared as java.util.Map so that a Long2ObjectMap of either fastutil package (Spigot relocates it, Paper does not) overrides them.
package net.minecraft.server.v1_13_R2;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

public interface ChunkGenerator<C extends GeneratorSettings> {
    void createChunk(IChunkAccess chunk);

    void addFeatures(RegionLimitedWorldAccess region, WorldGenStage.Features stage);

    void addDecorations(RegionLimitedWorldAccess region);

    void addMobs(RegionLimitedWorldAccess region);

    List<BiomeBase.BiomeMeta> getMobsFor(EnumCreatureType type, BlockPosition position);

    @Nullable
    BlockPosition findNearestMapFeature(World world, String name, BlockPosition position, int radius, boolean skipExisting);

    C getSettings();

    int a(World world, boolean monsters, boolean animals);

    boolean canSpawnStructure(BiomeBase biome, StructureGenerator<? extends WorldGenFeatureConfiguration> structure);

    @Nullable
    WorldGenFeatureConfiguration getFeatureConfiguration(BiomeBase biome, StructureGenerator<? extends WorldGenFeatureConfiguration> structure);

    Map<Long, StructureStart> getStructureStartCache(StructureGenerator<? extends WorldGenFeatureConfiguration> structure);

    Map<Long, ? extends Set<Long>> getStructureCache(StructureGenerator<? extends WorldGenFeatureConfiguration> structure);

    WorldChunkManager getWorldChunkManager();

    long getSeed();

    int getSpawnHeight();

    int getGenerationDepth();
}
