// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): the common part of the vanilla generators: carving, decoration and structure lookups through the biomes.
package net.minecraft.server.v1_13_R2;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMaps;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Each structure's start and reference caches are made on first request. Because this stub's
 * ExpiringMap never evicts, they keep every entry. The server's map drops entries after their
 * timeout.
 */
public abstract class ChunkGeneratorAbstract<C extends GeneratorSettings> implements ChunkGenerator<C> {
    protected final GeneratorAccess a;
    protected final long b;
    protected final WorldChunkManager c;
    protected final C settings;
    private final Map<StructureGenerator<?>, Long2ObjectMap<StructureStart>> starts = new HashMap<>();
    private final Map<StructureGenerator<?>, Long2ObjectMap<LongSet>> references = new HashMap<>();

    public ChunkGeneratorAbstract(GeneratorAccess access, WorldChunkManager chunkManager, C settings) {
        this.a = access;
        this.b = access.getSeed();
        this.c = chunkManager;
        this.settings = settings;
    }

    // Every chunk within 8 chunks may start carvers that reach the centre chunk.
    @Override
    public void addFeatures(RegionLimitedWorldAccess region, WorldGenStage.Features stage) {
        SeededRandom random = new SeededRandom(b);
        int x = region.a(), z = region.b();
        BitSet mask = region.getChunkAt(x, z).a(stage);
        for (int cx = x - 8; cx <= x + 8; cx++) {
            for (int cz = z - 8; cz <= z + 8; cz++) {
                List<WorldGenCarverWrapper<?>> carvers = c.getBiome(new BlockPosition(cx * 16, 0, cz * 16), null).a(stage);
                for (int index = 0; index < carvers.size(); index++) {
                    random.c(region.getMinecraftWorld().getSeed() + index, cx, cz);
                    if (carvers.get(index).a(region, random, cx, cz, WorldGenFeatureConfiguration.e)) {
                        carvers.get(index).a(region, random, cx, cz, x, z, mask, WorldGenFeatureConfiguration.e);
                    }
                }
            }
        }
    }

    @Override
    public void addDecorations(RegionLimitedWorldAccess region) {
        BlockFalling.instaFall = true;
        BlockPosition corner = new BlockPosition(region.a() << 4, 0, region.b() << 4);
        BiomeBase biome = region.getBiome(corner.a(8, 0, 8));
        SeededRandom random = new SeededRandom();
        long seed = random.a(region.getSeed(), corner.getX(), corner.getZ());
        for (WorldGenStage.Decoration stage : WorldGenStage.Decoration.values()) {
            biome.a(stage, this, region, seed, random, corner);
        }
        BlockFalling.instaFall = false;
    }

    @Override
    public void addMobs(RegionLimitedWorldAccess region) {
        SeededRandom random = new SeededRandom();
        random.a(region.getSeed(), region.a() << 4, region.b() << 4);
        SpawnerCreature.a(region, region.getChunkAt(region.a(), region.b()).getBiomeIndex()[0], region.a(), region.b(), random);
    }

    @Override
    public List<BiomeBase.BiomeMeta> getMobsFor(EnumCreatureType type, BlockPosition position) {
        return a.getBiome(position).getMobs(type);
    }

    @Override
    public BlockPosition findNearestMapFeature(World world, String name, BlockPosition position, int radius, boolean skipExisting) {
        StructureGenerator<?> structure = WorldGenerator.aF.get(name.toLowerCase(Locale.ROOT));
        return structure == null ? null : structure.getNearestGeneratedFeature(world, this, position, radius, skipExisting);
    }

    @Override
    public C getSettings() { return settings; }

    /**
     * Always 0 in this stub, for every generator that inherits it. The server's overworld
     * generator spawns phantoms in this call and returns how many it spawned.
     */
    @Override
    public int a(World world, boolean monsters, boolean animals) { return 0; }

    @Override
    public boolean canSpawnStructure(BiomeBase biome, StructureGenerator<? extends WorldGenFeatureConfiguration> structure) {
        return biome.a(structure);
    }

    @Override
    public WorldGenFeatureConfiguration getFeatureConfiguration(BiomeBase biome, StructureGenerator<? extends WorldGenFeatureConfiguration> structure) {
        return biome.b(structure);
    }

    @Override
    public Long2ObjectMap<StructureStart> getStructureStartCache(StructureGenerator<? extends WorldGenFeatureConfiguration> structure) {
        return starts.computeIfAbsent(structure, s -> Long2ObjectMaps.synchronize(new ExpiringMap<>(8192, 10000)));
    }

    @Override
    public Long2ObjectMap<LongSet> getStructureCache(StructureGenerator<? extends WorldGenFeatureConfiguration> structure) {
        return references.computeIfAbsent(structure, s -> Long2ObjectMaps.synchronize(new ExpiringMap<>(8192, 10000)));
    }

    @Override
    public WorldChunkManager getWorldChunkManager() { return c; }

    @Override
    public long getSeed() { return b; }

    @Override
    public int getSpawnHeight() { return 64; }

    @Override
    public int getGenerationDepth() { return 256; }
}
