/*
 * Connects the plugin's chunk and biome generation to the server's vanilla chunk pipeline.
 * createChunk runs the inherited generation through a ProtoChunkBlockWriter, so blocks land in the
 * proto chunk, then gives each column a vanilla biome taken from that column's Biome2 settings.
 * addFeatures runs carvers from the surrounding chunks, with vanilla caves and canyons replaced by
 * custom carvers cached per Biome2. addDecorations runs the vanilla decoration stages the biome
 * settings select, then spawns the Biome2's own structures. canSpawnStructure and getMobsFor
 * decide structures and mobs from the Biome2 and world state, and the structure caches are created
 * per generator on first request.
 */
package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2.generator;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import bravimex.AbstractWorldGenerator;
import bravimex.Biome2;
import bravimex.CustomCanyonCarver;
import bravimex.CustomCaveCarver;
import bravimex.ChunkBiomeGenerator;
import bravimex.ChunkGeneratorHandle;
import bravimex.NativeBiomeEntry;
import bravimex.Reflect;

import net.minecraft.server.v1_13_R2.BiomeBase;
import net.minecraft.server.v1_13_R2.BlockFalling;
import net.minecraft.server.v1_13_R2.BlockPosition;
import net.minecraft.server.v1_13_R2.ChunkGenerator;
import net.minecraft.server.v1_13_R2.ChunkProviderGenerate;
import net.minecraft.server.v1_13_R2.ChunkStatus;
import net.minecraft.server.v1_13_R2.EnumCreatureType;
import net.minecraft.server.v1_13_R2.ExpiringMap;
import net.minecraft.server.v1_13_R2.GeneratorAccess;
import net.minecraft.server.v1_13_R2.GeneratorSettings;
import net.minecraft.server.v1_13_R2.GeneratorSettingsOverworld;
import net.minecraft.server.v1_13_R2.HeightMap;
import net.minecraft.server.v1_13_R2.IChunkAccess;
import net.minecraft.server.v1_13_R2.IRegistry;
import net.minecraft.server.v1_13_R2.MobSpawnerPhantom;
import net.minecraft.server.v1_13_R2.ProtoChunk;
import net.minecraft.server.v1_13_R2.RegionLimitedWorldAccess;
import net.minecraft.server.v1_13_R2.SeededRandom;
import net.minecraft.server.v1_13_R2.SpawnerCreature;
import net.minecraft.server.v1_13_R2.StructureGenerator;
import net.minecraft.server.v1_13_R2.StructureStart;
import net.minecraft.server.v1_13_R2.World;
import net.minecraft.server.v1_13_R2.WorldChunkManager;
import net.minecraft.server.v1_13_R2.WorldGenCanyon;
import net.minecraft.server.v1_13_R2.WorldGenCarver;
import net.minecraft.server.v1_13_R2.WorldGenCarverWrapper;
import net.minecraft.server.v1_13_R2.WorldGenCaves;
import net.minecraft.server.v1_13_R2.WorldGenFeatureConfiguration;
import net.minecraft.server.v1_13_R2.WorldGenFeatureSwampHut;
import net.minecraft.server.v1_13_R2.WorldGenFeatureVillageConfiguration;
import net.minecraft.server.v1_13_R2.WorldGenMineshaft;
import net.minecraft.server.v1_13_R2.WorldGenMonument;
import net.minecraft.server.v1_13_R2.WorldGenStage;
import net.minecraft.server.v1_13_R2.WorldGenStronghold;
import net.minecraft.server.v1_13_R2.WorldGenVillage;
import net.minecraft.server.v1_13_R2.WorldGenVillagePieces;
import net.minecraft.server.v1_13_R2.WorldGenWoodlandMansion;
import net.minecraft.server.v1_13_R2.WorldGenerator;

import org.bukkit.craftbukkit.libs.it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import org.bukkit.craftbukkit.libs.it.unimi.dsi.fastutil.longs.Long2ObjectMaps;
import org.bukkit.craftbukkit.libs.it.unimi.dsi.fastutil.longs.LongSet;
import org.bukkit.craftbukkit.v1_13_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_13_R2.block.CraftBlock;

public final class NativeEpicChunkProvider2<C extends GeneratorSettings> extends ChunkGeneratorHandle implements ChunkGenerator<GeneratorSettingsOverworld> {

    private final World world;
    private final long seed;
    private final EpicWorldChunkManager worldChunkManager;
    private ChunkProviderGenerate chunkGenerator;
    /**
     * Keyed by carving stage, then by Biome2. Only AIR and LIQUID get an inner map here, and
     * getCarvers expects one of those two stages.
     */
    private final Map<WorldGenStage.Features, Map<Biome2, List<WorldGenCarverWrapper<?>>>> carverCache = new HashMap<>();
    private final MobSpawnerPhantom phantomSpawner;
    /**
     * Every RegionWorldAccess made in addDecorations receives this same map, so the block entries
     * it keeps under string keys last beyond one chunk's decoration.
     */
    protected final HashMap<String, ArrayList<RegionWorldAccess.BlockEntry>> decorationCache = new HashMap<>();
    private final GeneratorSettingsOverworld settings = new GeneratorSettingsOverworld();
    private final GeneratorAccess generatorAccess;
    /**
     * One cache per structure generator, created on first request by getStructureStartCache and
     * getStructureCache.
     */
    private final Map<StructureGenerator<? extends WorldGenFeatureConfiguration>, Long2ObjectMap<StructureStart>> structureStartCaches = Maps.newHashMap();
    private final Map<StructureGenerator<? extends WorldGenFeatureConfiguration>, Long2ObjectMap<LongSet>> structureCaches = Maps.newHashMap();

    public NativeEpicChunkProvider2(AbstractWorldGenerator abstractWorldGenerator, org.bukkit.World world, long seed, ChunkBiomeGenerator chunkBiomeGenerator) {
        super(abstractWorldGenerator, world, seed, chunkBiomeGenerator);

        // world must be a CraftWorld. Its handle also serves as the generator access used by
        // getMobsFor.
        this.world = ((CraftWorld) world).getHandle();
        this.generatorAccess = this.world;
        // The seed is read from the server world. The seed argument only goes to the superclass.
        this.seed = this.world.getSeed();
        this.worldChunkManager = new EpicWorldChunkManager(chunkBiomeGenerator);
        this.phantomSpawner = new MobSpawnerPhantom();

        carverCache.put(WorldGenStage.Features.AIR, new HashMap<>());
        carverCache.put(WorldGenStage.Features.LIQUID, new HashMap<>());

        // WorldGenerator.aF is static, so removing "mansion" affects every user of it.
        // findNearestMapFeature looks names up in the same map, so it returns null for "mansion".
        WorldGenerator.aF.remove("mansion");
    }

    @Override
    public void createChunk(IChunkAccess chunk) {

        final int x = chunk.getPos().x;
        final int z = chunk.getPos().z;

        // The block writer puts every block from the inherited generateChunk straight into the
        // proto chunk. The returned biome data must hold 256 entries.
        final Biome2[] biome2s = generateChunk(new ProtoChunkBlockWriter((ProtoChunk) chunk), x, z).getBiomeDataArray();

        final BiomeBase[] biomeBases = new BiomeBase[256];
        for(int index = 0; index < 256; index++) {
            // rand is the shared inherited random, so the same Biome2 can give different vanilla
            // biome ids in different columns.
            final int id = biome2s[index].getSettings().getRandomBiomeId(rand);
            biomeBases[index] = IRegistry.BIOME.fromId(id);
        }

        chunk.a(HeightMap.Type.WORLD_SURFACE_WG, HeightMap.Type.OCEAN_FLOOR_WG);
        chunk.a(ChunkStatus.BASE);
        chunk.a(biomeBases);
    }

    /**
     * Returns the carvers for a biome and stage, built once and then reused per Biome2. Vanilla
     * cave and canyon carvers have their field "a" replaced through reflection with CustomCaveCarver
     * and CustomCanyonCarver. Any other carver is left unchanged.
     */
    private List<WorldGenCarverWrapper<?>> getCarvers(final Biome2 biome2, final BiomeBase biomeBase, final WorldGenStage.Features stage) {
        // The cache key ignores biomeBase. The first BiomeBase seen for a Biome2 and stage
        // therefore fixes that Biome2's carvers for later calls.
        List<WorldGenCarverWrapper<?>> carvers = this.carverCache.get(stage).get(biome2);
        if(carvers == null) {
            carvers = biomeBase.a(stage);
            for(final WorldGenCarverWrapper<?> carverWrapper : carvers) {
                final Reflect reflect = Reflect.of(carverWrapper);
                final WorldGenCarver<?> carver = reflect.get("a", WorldGenCarver.class);
                if(carver instanceof WorldGenCaves) {
                    reflect.set("a", new CustomCaveCarver());
                } else if(carver instanceof WorldGenCanyon) {
                    reflect.set("a", new CustomCanyonCarver());
                }
            }
            this.carverCache.get(stage).put(biome2, carvers);
        }
        return carvers;
    }

    @Override
    public void addFeatures(RegionLimitedWorldAccess regionLimitedWorldAccess, WorldGenStage.Features features) {
        try {
            // The random is seeded with the world seed here and reseeded for each carver below.
            final SeededRandom random = new SeededRandom(this.seed);
            final int chunkX = regionLimitedWorldAccess.a(), chunkZ = regionLimitedWorldAccess.b();
            // The carving mask of the centre chunk for this stage is shared by every carver run in
            // the loop.
            final BitSet carvingMask = regionLimitedWorldAccess.getChunkAt(chunkX, chunkZ).a(features);

            // Every chunk within 8 chunks may start a tunnel that reaches the centre chunk.
            for(int x = chunkX - 8; x <= chunkX + 8; ++x) {
                for(int z = chunkZ - 8; z <= chunkZ + 8; ++z) {
                    // The biome is sampled at the corner block of each neighbouring chunk. For
                    // example, chunk x = -3 samples block x = -48. The loop covers 17 by 17 = 289
                    // chunks.
                    final BiomeBase biomeBase = this.worldChunkManager.getBiome(new BlockPosition(x * 16, 0, z * 16), null);
                    final ListIterator<WorldGenCarverWrapper<?>> iterator = getCarvers(this.worldChunkManager.getBiomeGenerator().getBiome(x * 16, z * 16), biomeBase, features).listIterator();
                    while(iterator.hasNext()) {
                        // index is the carver's position in the list. Adding it to the world seed
                        // makes the reseed differ per carver as well as per chunk.
                        final int index = iterator.nextIndex();
                        final WorldGenCarverWrapper<?> carver = iterator.next();
                        random.c(regionLimitedWorldAccess.getMinecraftWorld().getSeed() + (long) index, x, z);
                        // The second call runs only when the first call returns true, and it
                        // receives the centre chunk coordinates and its mask.
                        if(carver.a(regionLimitedWorldAccess, random, x, z, WorldGenFeatureConfiguration.e)) {
                            carver.a(regionLimitedWorldAccess, random, x, z, chunkX, chunkZ, carvingMask, WorldGenFeatureConfiguration.e);
                        }
                    }
                }
            }
        } catch (Exception exception) {exception.printStackTrace();}
    }

    @Override
    public void addDecorations(RegionLimitedWorldAccess regionLimitedWorldAccess) {
        try {
            // instaFall stays true for the whole decoration pass. It is reset on both exits: the
            // excluded-chunk return and the line after the catch.
            BlockFalling.instaFall = true;
            final int chunkX = regionLimitedWorldAccess.a(), chunkZ = regionLimitedWorldAccess.b();
            final int blockX = chunkX * 16;
            final int blockZ = chunkZ * 16;
            final BlockPosition pos = new BlockPosition(blockX, 0, blockZ);
            final SeededRandom seededRandom = new SeededRandom();
            // decorationSeed comes from the region seed and the chunk's block corner. The same
            // seededRandom is passed to every stage below.
            final long decorationSeed = seededRandom.a(regionLimitedWorldAccess.getSeed(), blockX, blockZ);
            // The Biome2 is sampled 16 blocks past the corner. For example, chunk (2, 3) has
            // corner (32, 48) and samples (48, 64).
            final Biome2 biome2 = this.worldChunkManager.getBiomeGenerator().getBiome(pos.getX() + 16, pos.getZ() + 16);
            // The Biome2 needs at least one native biome, and its first entry must be a
            // NativeBiomeEntry, or this throws and the chunk is not decorated.
            final net.minecraft.server.v1_13_R2.BiomeBase biomeBase = CraftBlock.biomeToBiomeBase(((NativeBiomeEntry) biome2.getSettings().getNativeBiomes().get(0)).getBiome());

            // Excluded chunks get neither vanilla decoration nor the Biome2's structures.
            if(getEwgWorld().isChunkExcluded(chunkX, chunkZ)) {
                BlockFalling.instaFall = false;
                return;
            }

            // With native decorations on, every vanilla stage runs in the enum's declared order.
            if(biome2.getSettings().isUseNativeDecorations()) {

                for(final WorldGenStage.Decoration stage : WorldGenStage.Decoration.values()) {
                    biomeBase.a(stage, this, regionLimitedWorldAccess, decorationSeed, seededRandom, pos);
                }

            } else {

                // Ores and both structure stages always run. UNDERGROUND_STRUCTURES or
                // SURFACE_STRUCTURES entries in the feature list match no branch below, so they
                // never run twice.
                biomeBase.a(WorldGenStage.Decoration.UNDERGROUND_ORES, this, regionLimitedWorldAccess, decorationSeed, seededRandom, pos);
                biomeBase.a(WorldGenStage.Decoration.UNDERGROUND_STRUCTURES, this, regionLimitedWorldAccess, decorationSeed, seededRandom, pos);
                biomeBase.a(WorldGenStage.Decoration.SURFACE_STRUCTURES, this, regionLimitedWorldAccess, decorationSeed, seededRandom, pos);

                // Stages run in the order the settings list them. A stage listed twice runs twice.
                for(final DecorationStage stage : biome2.getSettings().getVanillaFeatures()) {

                    if(stage == DecorationStage.UNDERGROUND_DECORATION) {

                        biomeBase.a(WorldGenStage.Decoration.UNDERGROUND_DECORATION, this, regionLimitedWorldAccess, decorationSeed, seededRandom, pos);

                    } else if(stage == DecorationStage.RAW_GENERATION) {

                        biomeBase.a(WorldGenStage.Decoration.RAW_GENERATION, this, regionLimitedWorldAccess, decorationSeed, seededRandom, pos);

                    } else if(stage == DecorationStage.VEGETAL_DECORATION) {

                        biomeBase.a(WorldGenStage.Decoration.VEGETAL_DECORATION, this, regionLimitedWorldAccess, decorationSeed, seededRandom, pos);

                    } else if(stage == DecorationStage.TOP_LAYER_MODIFICATION) {

                        biomeBase.a(WorldGenStage.Decoration.TOP_LAYER_MODIFICATION, this, regionLimitedWorldAccess, decorationSeed, seededRandom, pos);

                    }

                }

            }

            // The Biome2's own structures come last, after all vanilla stages, using the inherited
            // rand, perlin and cell.
            biome2.spawnStructures(new RegionWorldAccess(regionLimitedWorldAccess, decorationCache),
                    rand, pos.getX(), pos.getZ(),
                    this.world.getWorld(), perlin, cell, 1.0F, 0.0F);

        } catch (Exception exception) {exception.printStackTrace();}
        // Also reached after a caught exception, so instaFall is never left true.
        BlockFalling.instaFall = false;
    }

    @Override
    public void addMobs(RegionLimitedWorldAccess regionlimitedworldaccess) {
        final int i = regionlimitedworldaccess.a();
        final int j = regionlimitedworldaccess.b();
        // Mobs for the whole chunk come from its first biome entry only.
        final BiomeBase biomebase = regionlimitedworldaccess.getChunkAt(i, j).getBiomeIndex()[0];
        final SeededRandom seededrandom = new SeededRandom();

        // Seeded from the region seed and the chunk's block corner. For example, chunk i = 2 gives
        // block 32.
        seededrandom.a(regionlimitedworldaccess.getSeed(), i << 4, j << 4);
        SpawnerCreature.a(regionlimitedworldaccess, biomebase, i, j, seededrandom);
    }

    @Override
    public List<BiomeBase.BiomeMeta> getMobsFor(EnumCreatureType enumcreaturetype, BlockPosition blockposition) {
        BiomeBase biomeBase = this.generatorAccess.getBiome(blockposition);
        // For MONSTER, WorldGenerator.l is checked first and then WorldGenerator.n. The first one
        // that matches the position supplies the list. Every other case returns the biome's own
        // mob list for that creature type.
        return enumcreaturetype == EnumCreatureType.MONSTER && ((WorldGenFeatureSwampHut) WorldGenerator.l).d(this.generatorAccess, blockposition) ? WorldGenerator.l.d() : (enumcreaturetype == EnumCreatureType.MONSTER && WorldGenerator.n.b(this.generatorAccess, blockposition) ? WorldGenerator.n.d() : biomeBase.getMobs(enumcreaturetype));
    }

    @Nullable
    @Override
    public BlockPosition findNearestMapFeature(World world, String name, BlockPosition position, int radius, boolean skipExisting) {
        // Lowercasing with Locale.ROOT makes the lookup ignore case in any locale. Unknown names
        // return null.
        StructureGenerator<?> structuregenerator = WorldGenerator.aF.get(name.toLowerCase(Locale.ROOT));
        return structuregenerator != null ? structuregenerator.getNearestGeneratedFeature(world, this, position, radius, skipExisting) : null;
    }

    private StructureGenerator<WorldGenFeatureConfiguration> getStructureGenerator(final String name) {
        return null;
    }

    @Override
    public GeneratorSettingsOverworld getSettings() {
        return settings;
    }

    /**
     * Passes the spawn flags to the phantom spawner created in the constructor and returns its
     * result.
     */
    public int a(World world, boolean spawnMonsters, boolean spawnAnimals) {
        return this.phantomSpawner.a(world, spawnMonsters, spawnAnimals);
    }

    @Override
    public WorldChunkManager getWorldChunkManager() {
        return this.worldChunkManager;
    }

    @Override
    public long getSeed() {
        return this.seed;
    }

    @Override
    public int getSpawnHeight() {
        // One above the configured sea level. For example, sea level 62 gives 63.
        return getEwgWorld().getSettings().getSeaLevel() + 1;
    }

    @Override
    public int getGenerationDepth() {
        return 256;
    }

    public World getWorld() {
        return this.world;
    }

    @Override
    public Long2ObjectMap<StructureStart> getStructureStartCache(StructureGenerator<? extends WorldGenFeatureConfiguration> structureGenerator) {
        // The wrapped map is created the first time a generator asks, and the same instance is
        // returned afterwards.
        return this.structureStartCaches.computeIfAbsent(structureGenerator, (generator) -> Long2ObjectMaps.synchronize((Long2ObjectMap) new ExpiringMap(8192, 10000)));
    }

    @Override
    public Long2ObjectMap<LongSet> getStructureCache(StructureGenerator<? extends WorldGenFeatureConfiguration> structureGenerator) {
        return this.structureCaches.computeIfAbsent(structureGenerator, (generator) -> Long2ObjectMaps.synchronize((Long2ObjectMap) new ExpiringMap(8192, 10000)));
    }

    @Nullable
    @Override
    public WorldGenFeatureConfiguration getFeatureConfiguration(BiomeBase biomeBase, StructureGenerator<? extends WorldGenFeatureConfiguration> structureGenerator) {
        // A village with no configuration in the biome gets a default one, so it can still be
        // placed where canSpawnStructure allows. Other generators may return null.
        WorldGenFeatureConfiguration worldGenFeatureConfiguration = biomeBase.b(structureGenerator);
        if (worldGenFeatureConfiguration == null && structureGenerator instanceof WorldGenVillage) {
            worldGenFeatureConfiguration = new WorldGenFeatureVillageConfiguration(0, WorldGenVillagePieces.Material.OAK);
        }
        return worldGenFeatureConfiguration;
    }

    @Override
    public boolean canSpawnStructure(BiomeBase biomeBase, StructureGenerator<? extends WorldGenFeatureConfiguration> structureGenerator) {
        // Most decisions use the chunk manager's last queried position rather than biomeBase. With
        // no such position, the vanilla biomeBase check decides.
        BlockPosition blockPosition = this.worldChunkManager.getLastQueriedPosition();
        if (blockPosition != null) {

            // Ocean columns block every structure except monuments.
            if (!(structureGenerator instanceof WorldGenMonument) && this.worldChunkManager.getBiomeGenerator().isOcean(blockPosition.getX(), blockPosition.getZ())) {
                return false;
            }

            final Biome2 biome2 = this.worldChunkManager.getBiomeGenerator().getBiome(blockPosition.getX(), blockPosition.getZ());

            // Villages, strongholds and mineshafts follow the Biome2 flags, and mansions are
            // always refused. Monuments and all other types are decided by biomeBase.
            if (structureGenerator instanceof WorldGenVillage) {
                return biome2.getSettings().isUseVillages();
            } else if (structureGenerator instanceof WorldGenWoodlandMansion) {
                return false;
            } else if (structureGenerator instanceof WorldGenMonument) {
                return biomeBase.a(structureGenerator);
            } else if (structureGenerator instanceof WorldGenStronghold) {
                return biome2.getSettings().isUseStrongholds();
            } else if (structureGenerator instanceof WorldGenMineshaft) {
                return biome2.getSettings().isUseMineShafts();
            }

        }

        return biomeBase.a(structureGenerator);
    }

}
