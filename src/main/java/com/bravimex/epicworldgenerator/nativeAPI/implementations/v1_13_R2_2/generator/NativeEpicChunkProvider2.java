/*
 * Connects a custom biome generator to the server's chunk generation by implementing the native
 * ChunkGenerator. createChunk writes base terrain through the inherited generateChunk and stores
 * one native biome per column. addFeatures runs carvers, with vanilla cave and canyon carvers
 * replaced by custom ones. addDecorations runs native or per-biome decoration stages and then the
 * biome's custom structures, and addMobs spawns the chunk's first mobs. canSpawnStructure decides
 * from the last position the EpicWorldChunkManager was asked about, so its answer depends on the
 * order of those queries. Carver lists, DecorationBiome objects and structure caches live on the
 * instance and are reused across chunks, and pendingBlocks is shared with every NativeBlockAccess
 * created here.
 */
package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2_2.generator;

import com.google.common.collect.Maps;
import com.bravimex.epicworldgenerator.EpicWorldGenerator;
import com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2.generator.DecorationStage;
import com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2.generator.EpicWorldChunkManager;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMaps;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import bravimex.Reflect;
import bravimex.AbstractWorldGenerator;
import bravimex.CustomCaveCarver;
import bravimex.ErrorLogger;
import bravimex.CustomCanyonCarver;
import bravimex.ChunkBiomeGenerator;
import bravimex.NativeBiomeEntry;
import bravimex.ChunkGeneratorHandle;
import bravimex.Biome2;

import net.minecraft.server.v1_13_R2.BiomeBase;
import net.minecraft.server.v1_13_R2.BlockFalling;
import net.minecraft.server.v1_13_R2.BlockPosition;
import net.minecraft.server.v1_13_R2.ChunkGenerator;
import net.minecraft.server.v1_13_R2.ChunkStatus;
import net.minecraft.server.v1_13_R2.EnumCreatureType;
import net.minecraft.server.v1_13_R2.ExpiringMap;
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
import net.minecraft.server.v1_13_R2.WorldChunkManagerOverworld;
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

import org.bukkit.craftbukkit.v1_13_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_13_R2.block.CraftBlock;

public final class NativeEpicChunkProvider2<C extends GeneratorSettings>
        extends ChunkGeneratorHandle
        implements ChunkGenerator<GeneratorSettingsOverworld> {

    private final net.minecraft.server.v1_13_R2.World nmsWorld;
    private final long seed;
    private final EpicWorldChunkManager worldChunkManager;
    private WorldChunkManagerOverworld overworldChunkManager;
    private final World world;

    /**
     * Outer key is the carving stage and inner key is the Biome2. The inner lists are filled
     * lazily by getCarvers.
     */
    private final Map<WorldGenStage.Features, Map<Biome2, List<WorldGenCarverWrapper<?>>>> carverCache = new HashMap<>();

    /**
     * One DecorationBiome per Biome2, built the first time that biome is decorated and reused
     * afterwards.
     */
    private final Map<Biome2, DecorationBiome> decorationBiomes = new HashMap<>();

    private final MobSpawnerPhantom phantomSpawner;

    /**
     * Keyed by String and handed to every NativeBlockAccess that addDecorations creates, so blocks
     * held back by one region stay available to later regions.
     */
    protected final HashMap<String, ArrayList<BlockStorage>> pendingBlocks = new HashMap<>();

    private final GeneratorSettingsOverworld settings = new GeneratorSettingsOverworld();

    /**
     * One entry per structure generator, created on demand by getStructureCache and
     * getStructureStartCache.
     */
    private final Map<StructureGenerator<? extends WorldGenFeatureConfiguration>, Object>
            structureCache;
    private final Map<StructureGenerator<? extends WorldGenFeatureConfiguration>,
            Object> structureStartCache;

    /*
        Create generator instance
     */
    public NativeEpicChunkProvider2(AbstractWorldGenerator raw, org.bukkit.World world, long seed, ChunkBiomeGenerator generator) {
        super(raw, world, seed, generator);
        // world must be a CraftWorld, because its native handle backs both nmsWorld and world.
        this.nmsWorld = ((CraftWorld) world).getHandle();
        this.world = this.nmsWorld;

        this.structureStartCache = Maps.newHashMap();
        this.structureCache = Maps.newHashMap();

        // The seed is read from the native world, not from the seed argument passed to the
        // constructor.
        this.seed = this.nmsWorld.getSeed();
        this.worldChunkManager = new EpicWorldChunkManager(generator);
        this.phantomSpawner = new MobSpawnerPhantom();

        // Only the AIR and LIQUID stages get inner maps. getCarvers calls get(stage) without a
        // null check, so any other stage would fail there.
        this.carverCache.put(WorldGenStage.Features.AIR, new HashMap<>());
        this.carverCache.put(WorldGenStage.Features.LIQUID, new HashMap<>());
    }
    
    @Override
    public void createChunk(IChunkAccess chunkAccess) {
        try {
            // These are chunk coordinates, not block coordinates.
            int globalX = chunkAccess.getPos().x;
            int globalZ = chunkAccess.getPos().z;

            // generateChunk writes through NativeProtoChunkAccess, so each block also lands in the
            // ProtoChunk, which means chunkAccess must be a ProtoChunk. The returned biome array
            // must hold at least 256 entries, since the loop below reads index 0 to 255.
            Biome2[] biomes = this.generateChunk(new NativeProtoChunkAccess((ProtoChunk) chunkAccess), globalX, globalZ).getBiomeDataArray();
            BiomeBase[] nativeBiomes = new BiomeBase[256];

            for(int i = 0; i < nativeBiomes.length; i++) {
                // Each column draws a native biome id from its Biome2 settings using the inherited
                // rand, so one Biome2 can place different native biomes in neighbouring columns.
                int nativeBiomeId = biomes[i].getSettings().getRandomBiomeId(rand);
                nativeBiomes[i] = IRegistry.BIOME.fromId(nativeBiomeId);
            }

            // The two generation height maps are computed from the blocks just written, before the
            // chunk is marked BASE.
            chunkAccess.a(new HeightMap.Type[]{HeightMap.Type.WORLD_SURFACE_WG, HeightMap.Type.OCEAN_FLOOR_WG});
            chunkAccess.a(ChunkStatus.BASE);

            chunkAccess.a(nativeBiomes);
        } catch (Exception exc) {
            // If an exception occurs before the status is set, the chunk keeps its previous status
            // and has no biomes assigned.
            new ErrorLogger("Failed to generate a base chunk", exc);
        }
    }

    // Caches the biome's carvers per stage, swapping the vanilla cave and canyon carvers for custom ones
    private List<WorldGenCarverWrapper<?>> getCarvers(Biome2 biome2, BiomeBase nativeBiome, WorldGenStage.Features stage) {
        List<WorldGenCarverWrapper<?>> wrappedSet = carverCache.get(stage).get(biome2);
        if(wrappedSet == null) {
            wrappedSet = nativeBiome.a(stage);

            for (WorldGenCarverWrapper<?> carverWrapper : wrappedSet) {
                Reflect reflectWrapper = Reflect.on(carverWrapper);
                // Each wrapper keeps its carver in a field named "a". Reflection reads that field
                // and, for caves and canyons, overwrites it on the wrapper object itself.
                WorldGenCarver carver = reflectWrapper.get("a", WorldGenCarver.class);


                if (carver instanceof WorldGenCaves) {
                    reflectWrapper.set("a", new CustomCaveCarver());
                } else if (carver instanceof WorldGenCanyon) {
                    reflectWrapper.set("a", new CustomCanyonCarver());
                }
            }

            // The cache key is the Biome2 alone, so the native biome passed on the first call
            // decides the carvers for that Biome2 in every later call.
            carverCache.get(stage).put(biome2, wrappedSet);
        }

        return wrappedSet;
    }
    
    @Override
    public void addFeatures(RegionLimitedWorldAccess regionLimitedWorldAccess, WorldGenStage.Features stage) {
        try {
            // This first seed is replaced before each carver runs, so it has no effect on the
            // carving.
            SeededRandom random = new SeededRandom(this.seed);
            int chunkX = regionLimitedWorldAccess.a();
            int chunkZ = regionLimitedWorldAccess.b();
            // The target chunk's carving mask for this stage is shared by every carver and every
            // neighbour in the loop below.
            BitSet carverMask = regionLimitedWorldAccess.getChunkAt(chunkX, chunkZ).a(stage);

            // Carvers run for every chunk within 8 chunks of the target on both axes, 17 x 17 =
            // 289 chunks. Each is given the target chunk chunkX,chunkZ and its carver mask, so tunnels
            // starting in a neighbour can reach the target.
            for (int x = chunkX - 8; x <= chunkX + 8; ++x) {
                for (int z = chunkZ - 8; z <= chunkZ + 8; ++z) {
                    // The native biome and the Biome2 key are both sampled at the neighbour's
                    // corner block, x * 16 and z * 16.
                    BiomeBase nativeBiome = regionLimitedWorldAccess.getChunkProvider().getChunkGenerator().getWorldChunkManager().getBiome(new BlockPosition(x * 16, 0, z * 16), null);

                    for (ListIterator<WorldGenCarverWrapper<?>> iterator = this.getCarvers(getBiomeProvider().getBiome(x * 16, z * 16), nativeBiome, stage).listIterator(); iterator.hasNext(); ) {
                        int carverIndex = iterator.nextIndex();
                        WorldGenCarverWrapper<? extends WorldGenFeatureConfiguration> carverWrapper = (WorldGenCarverWrapper) iterator.next();
                        // The seed depends on the world seed, the carver's index and the neighbour
                        // chunk x,z, but not on the target chunk. Carver 2 starting in chunk
                        // (3,-1) is therefore seeded the same for every target, so its tunnel
                        // continues unbroken across chunk borders.
                        random.c(regionLimitedWorldAccess.getMinecraftWorld().getSeed() + (long) carverIndex, x, z);

                        // The first call decides whether this carver starts in chunk x,z. The
                        // second call carves only the part that falls inside the target chunk
                        // chunkX,chunkZ.
                        if (carverWrapper.a(regionLimitedWorldAccess, random, x, z, WorldGenFeatureConfiguration.e)) {
                            carverWrapper.a(regionLimitedWorldAccess, random, x, z, chunkX, chunkZ, carverMask, WorldGenFeatureConfiguration.e);
                        }
                    }
                }
            }
        } catch (Exception exc) {
            // After a failure the remaining neighbours and carvers are skipped for this stage.
            new ErrorLogger("Failed to add features to a region", exc);
        }
    }

    @Override
    public void addDecorations(RegionLimitedWorldAccess regionLimitedWorldAccess) {
        try {
            // Set for the whole decoration pass and cleared when it ends, also after a failure.
            BlockFalling.instaFall = true;

            // Get chunk positions
            int chunkX = regionLimitedWorldAccess.a();
            int chunkZ = regionLimitedWorldAccess.b();
            // This is the first block of the chunk: chunk 2 starts at block 32 and chunk -1 at
            // block -16.
            int startX = chunkX << 4;
            int startZ = chunkZ << 4;

            // Create block position
            BlockPosition blockPosition = new BlockPosition(startX, 0, startZ);

            // Create seeded random
            SeededRandom seededRandom = new SeededRandom();
            // The decoration seed is built from the region's seed and the chunk's start block, and
            // the return value l is passed as the seed to every decoration stage below.
            long l = seededRandom.a(regionLimitedWorldAccess.getSeed(), startX, startZ);

            // Extract the biome from the biome generator
            Biome2 biome2 = this.worldChunkManager.getBiomeGenerator().getBiome(blockPosition.getX() + 8, blockPosition.getZ() + 8);

            // Convert the first biome layer to a native biome
            BiomeBase nativeBiome = CraftBlock.biomeToBiomeBase(((NativeBiomeEntry) biome2.getSettings().getNativeBiomes().get(0)).getBiome());

            // With native decorations every vanilla stage runs in enum order. Otherwise ores and
            // structures come from a cached DecorationBiome, and the other stages run only if
            // listed in getVanillaFeatures, in list order.
            if(biome2.getSettings().isUseNativeDecorations()) {
                // Call the decorations
                for(WorldGenStage.Decoration decoration : WorldGenStage.Decoration.values()) {
                    nativeBiome.a(decoration, this, regionLimitedWorldAccess, l, seededRandom, blockPosition);
                }
            } else {
                // Apply decorations
                DecorationBiome decorations = this.decorationBiomes.get(biome2);

                if(decorations == null) {
                    // Built from a fresh BiomeBase.a builder together with biome2, and then cached
                    // for later chunks of the same Biome2.
                    decorations = new DecorationBiome(new BiomeBase.a(), biome2);
                    this.decorationBiomes.put(biome2, decorations);
                }

                decorations.a(WorldGenStage.Decoration.UNDERGROUND_ORES, this, regionLimitedWorldAccess, l, seededRandom, blockPosition);
                decorations.a(WorldGenStage.Decoration.UNDERGROUND_STRUCTURES, this, regionLimitedWorldAccess, l, seededRandom, blockPosition);
                decorations.a(WorldGenStage.Decoration.SURFACE_STRUCTURES, this, regionLimitedWorldAccess, l, seededRandom, blockPosition);

                // Call custom decorations
                for(DecorationStage generationStep : biome2.getSettings().getVanillaFeatures()) {
                    // Only these four stages are handled, and any other listed stage does nothing.
                    // A stage that appears twice in the list runs twice.
                    if(generationStep == DecorationStage.UNDERGROUND_DECORATION) {
                        nativeBiome.a(WorldGenStage.Decoration.UNDERGROUND_DECORATION, this, regionLimitedWorldAccess, l, seededRandom, blockPosition);
                    } else if(generationStep == DecorationStage.RAW_GENERATION) {
                        nativeBiome.a(WorldGenStage.Decoration.RAW_GENERATION, this, regionLimitedWorldAccess, l, seededRandom, blockPosition);
                    } else if(generationStep == DecorationStage.VEGETAL_DECORATION) {
                        nativeBiome.a(WorldGenStage.Decoration.VEGETAL_DECORATION, this, regionLimitedWorldAccess, l, seededRandom, blockPosition);
                    } else if(generationStep == DecorationStage.TOP_LAYER_MODIFICATION) {
                        nativeBiome.a(WorldGenStage.Decoration.TOP_LAYER_MODIFICATION, this, regionLimitedWorldAccess, l, seededRandom, blockPosition);
                    }
                }
            }

            // A failure inside Biome2.spawnStructures is printed and the biome is logged. The rest of the
            // method still runs.
            try {
                // The structures are written through a NativeBlockAccess over this region that
                // shares pendingBlocks. Their origin is the chunk's start block, and the inherited
                // rand, perlin and cell are passed along.
                biome2.spawnStructures(
                        new NativeBlockAccess(
                                regionLimitedWorldAccess,
                                this.pendingBlocks
                        ),
                        this.rand,
                        blockPosition.getX(),
                        blockPosition.getZ(),
                        this.nmsWorld.getWorld(),
                        perlin,
                        cell,
                        1.0F,
                        0.0F
                );
            } catch(Exception exc) {
                exc.printStackTrace();
                EpicWorldGenerator.debug("Biome: " + biome2);
            }
        } catch (Exception exc) {
            new ErrorLogger("Failed to add decorations to a region", exc);
        } finally {
            // The flag is reset even when an exception was logged, so falling blocks act normally
            // outside this pass.
            BlockFalling.instaFall = false;
        }
    }

    /*
        Adds mobs to generation
     */
    @Override
    public void addMobs(RegionLimitedWorldAccess regionLimitedWorldAccess) {
        // Extract chunk positions
        int chunkX = regionLimitedWorldAccess.a();
        int chunkZ = regionLimitedWorldAccess.b();

        // Extract native biome
        BiomeBase nativeBiome = regionLimitedWorldAccess.getChunkAt(chunkX, chunkZ).getBiomeIndex()[0];

        // Create random
        SeededRandom random = new SeededRandom();
        // The seed is derived the same way as in addDecorations, from the region's seed and the
        // chunk's start block.
        random.a(regionLimitedWorldAccess.getSeed(), chunkX << 4, chunkZ << 4);

        // Call spawn method
        SpawnerCreature.a(regionLimitedWorldAccess, nativeBiome, chunkX, chunkZ, random);
    }

    /**
     * Monster queries first check the swamp hut at the position and then WorldGenerator.n,
     * returning that structure's spawn list on a match. Every other creature type, or a monster
     * outside both, gets the native biome's list.
     */
    public List<BiomeBase.BiomeMeta> getMobsFor(EnumCreatureType type, BlockPosition blockPosition) {
        BiomeBase nativeBiome = this.world.getBiome(blockPosition);
        if (type == EnumCreatureType.MONSTER && ((WorldGenFeatureSwampHut) WorldGenerator.l).d(this.world, blockPosition)) {
            return WorldGenerator.l.d();
        } else if (type == EnumCreatureType.MONSTER && WorldGenerator.n.b(this.world, blockPosition)) {
            return WorldGenerator.n.d();
        } else {
            return nativeBiome.getMobs(type);
        }
    }

    @Nullable
    public BlockPosition findNearestMapFeature(World world, String name, BlockPosition blockPosition, int radius, boolean skipKnown) {
        // The name is lowercased with Locale.ROOT so the registry lookup does not depend on the
        // server's default locale. An unknown name returns null.
        StructureGenerator generator = WorldGenerator.aF.get(name.toLowerCase(Locale.ROOT));
        return generator != null ? generator.getNearestGeneratedFeature(world, this, blockPosition, radius, skipKnown) : null;
    }

    @Override
    public GeneratorSettingsOverworld getSettings()
    {
        return this.settings;
    }

    public int a(World world, boolean spawnMonsters, boolean spawnAnimals) {
        // Delegates to the single MobSpawnerPhantom created in the constructor.
        return this.phantomSpawner.a(world, spawnMonsters, spawnAnimals);
    }

    @Nullable
    public WorldGenFeatureConfiguration getFeatureConfiguration(BiomeBase base, StructureGenerator<? extends WorldGenFeatureConfiguration> generator) {
        // A village asked for in a biome with no village configuration gets an oak village
        // configuration with the first value set to 0, so whether a village may actually start is
        // left to canSpawnStructure.
        if (base.b(generator) == null && generator instanceof WorldGenVillage) {
            return new WorldGenFeatureVillageConfiguration(0, WorldGenVillagePieces.Material.OAK);
        } else {
            return base.b(generator);
        }
    }

    /**
     * Call the method that checks to see if a biome contains a structure in this case village etc
     */
    public boolean canSpawnStructure(BiomeBase base, StructureGenerator<? extends WorldGenFeatureConfiguration> generator) {
        // Uses the position last handed to the chunk manager rather than base, and falls back to
        // base when there is none. At a recorded position, oceans block everything except
        // monuments. Villages, strongholds and mineshafts follow the Biome2 settings, mansions are
        // always refused, and monuments and every other generator defer to the native biome.
        final BlockPosition queriedPosition = this.worldChunkManager.getLastQueriedPosition();
        if (queriedPosition != null) {
            if (!(generator instanceof WorldGenMonument) && this.worldChunkManager.getBiomeGenerator().isOcean(queriedPosition.getX(), queriedPosition.getZ())) {
                return false;
            }

            Biome2 bukkitBiome = this.worldChunkManager.getBiomeGenerator().getBiome(queriedPosition.getX(), queriedPosition.getZ());
            if (generator instanceof WorldGenVillage) {
                return bukkitBiome.getSettings().isUseVillages();
            }

            if (generator instanceof WorldGenWoodlandMansion) {
                return false;
            }

            if (generator instanceof WorldGenMonument) {
                return base.a(generator);
            }

            if(generator instanceof WorldGenStronghold) {
                return bukkitBiome.getSettings().isUseStrongholds();
            }

            if(generator instanceof WorldGenMineshaft) {
                return bukkitBiome.getSettings().isUseMineShafts();
            }
        }

        return base.a(generator);
    }

    public Long2ObjectMap<StructureStart> getStructureStartCache(StructureGenerator<? extends WorldGenFeatureConfiguration> generator) {
        // One map per generator, created on first request and wrapped by
        // Long2ObjectMaps.synchronize so that every access goes through a single lock.
        return (Long2ObjectMap) this.structureStartCache.computeIfAbsent(generator, (key) -> {
            return Long2ObjectMaps.synchronize((Long2ObjectMap) new ExpiringMap(8192, 10000));
        });
    }

    public Long2ObjectMap<LongSet> getStructureCache(StructureGenerator<? extends WorldGenFeatureConfiguration> generator) {
        return (Long2ObjectMap) this.structureCache.computeIfAbsent(generator, (key) -> {
            return Long2ObjectMaps.synchronize((Long2ObjectMap) new ExpiringMap(8192, 10000));
        });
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
        // Spawn height is one block above the configured sea level, so a sea level of 63 gives 64.
        return this.getEwgWorld().getSettings().getSeaLevel() + 1;
    }

    @Override
    public int getGenerationDepth() {
        return 256;
    }

    public World getWorld() {
        return this.nmsWorld;
    }

    /**
     * A block written for a chunk that is not generated yet, kept until a region holds that chunk.
     */
    static final class BlockStorage {
        final int x, y, z;
        final org.bukkit.Material material;
        final int data;

        BlockStorage(int x, int y, int z, org.bukkit.Material material, int data) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.material = material;
            this.data = data;
        }

        org.bukkit.Material getMaterial() {
            return material;
        }
    }
}
