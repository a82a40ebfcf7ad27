/*
 * Defines the base of a generator biome: it registers itself in the world's biome list, loads its
 * settings from a per-biome JSON file or builds defaults, and writes those settings back.
 * initialize must run with a world before anything else, and load builds the Terrain once the
 * biomes are registered. During chunk generation, generateColumn lays ground, lava and water into
 * each column. spawnStructures then places deco and tree objects per column, using the chunk
 * heights it takes out of the chunk provider's noise table. Subclasses supply the name, default
 * settings, entry and optional structure providers, and native painting or structures take over
 * when the settings enable them.
 */
package bravimex;

import com.bravimex.epicworldgenerator.EpicWorldGenerator;
import com.bravimex.epicworldgenerator.nativeAPI.ChunkData;
import com.bravimex.epicworldgenerator.structures.GenerationType;
import com.bravimex.epicworldgenerator.structures.StructureObject;
import com.bravimex.epicworldgenerator.structures.StructureProvider;
import com.bravimex.epicworldgenerator.structures.StructureSettings;
import com.bravimex.epicworldgenerator.structures.StructureWorld;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;

public abstract class Biome2 implements Serializable {
    private AbstractWorldGenerator ewgWorld;
    private EpicBiomeSettings biomeSettings;

    private int id;
    private Terrain terrain;
    private DefaultOverlay overlay;
    private BiomeEntry entry;
    private AbstractStructureGenerator decoProvider;
    private AbstractStructureGenerator treeProvider;
    private Biome2 river;
    /**
     * Transient, so it is not serialized; loadNativeBiome recreates it through the native bridge
     * on first use after deserialization.
     */
    private transient BiomeDataGenerator nativeBiome;
    /**
     * Holds deco structures first and then tree structures, as gathered in initialize.
     * spawnStructures walks this list in that order for every column, so earlier entries get first
     * chance at a column.
     */
    private ArrayList<StructureSettings> ewgObjects;

    /**
     * With a null world the biome is built but not registered; initialize must be called later,
     * before any method that reaches the world or the settings.
     */
    public Biome2(AbstractWorldGenerator ewgWorld) {
        if (ewgWorld != null) {
            initialize(ewgWorld);
        }
    }

    public void initialize(AbstractWorldGenerator ewgWorld) {
        // An invalid biome is skipped only on the first run, and then gets no id, no settings and
        // no slot in the biome list. On later runs it registers like any other.
        if (!ewgWorld.isBiomeValid(this) && ewgWorld.isFirstRun()) {
            return;
        }
        this.ewgWorld = ewgWorld;

            // Claims the current slot of the world's biome list, uses that slot as the id, then
            // advances the shared index. With index 4 the biome fills slot 4, gets id 4 and leaves
            // the index at 5.
            ewgWorld.getBiomeList()[ewgWorld.getBiomeIndex()] = this;
        this.id = ewgWorld.getBiomeIndex();
            ewgWorld.setBiomeIndex(ewgWorld.getBiomeIndex()+1);

        // Settings must load before the entry is created and before the providers are read below,
        // because loadBiomeSettings is what creates the tree and deco providers.
        biomeSettings = loadBiomeSettings();

        BiomeEntry entry = createBiomeEntry(this.biomeSettings);
        this.entry = entry;
        // The terrain entry list is seeded with this biome's own entry only when it is empty, so
        // entries already saved in the settings file are kept.
        if (this.getSettings().getTerrainSettings().getEntries().isEmpty()) {
            this.biomeSettings.getTerrainSettings().getEntries().add(entry.getEntry());
        }

        this.overlay = this.getSettings().getOverlaySettings();
        // Rebuilt on every initialize, so the list reflects the providers just created from the
        // settings.
        this.ewgObjects = new ArrayList<>();
        if (decoProvider!=null && decoProvider.getStructures()!=null) {
            this.ewgObjects.addAll(decoProvider.getStructures());
        }
        if (treeProvider!=null && treeProvider.getStructures()!=null) {
            this.ewgObjects.addAll(treeProvider.getStructures());
        }
        if (this.overlay==null) {
            this.overlay = new DefaultOverlay();
        }
        if (!this.isRiver()) {
            this.river = this.getSelf();
        }
        // The biome's file is rewritten on every initialize, whether its settings were loaded from
        // disk or freshly built.
        this.writeSettings(ewgWorld.getWorld());
        saveSettings();
        this.getSettings().getOverlaySettings().finish();
    }

    /**
     * Runs once every biome of the world is registered; builds the terrain the biome generates with.
     */
    public void load() {
        this.terrain = new Terrain(this);
    }

    public BiomeEntry getEntry() {
        return this.entry;
    }

    /**
     * Returns the terrain's generator once load has built the terrain, and the entry created
     * during initialize before that.
     */
    public BiomeEntry getGen() {
        return this.terrain != null ? this.terrain.getGen() : this.entry;
    }

    public BiomeCategory getCategory() {
        return this.getSettings().getBiomeType();
    }

    /**
     * Creates the native biome data once and caches it. The argument is used only on that first
     * call; later calls return the cached object whatever biome is passed.
     */
    public BiomeDataGenerator loadNativeBiome(Biome natBiome) {
        if (this.nativeBiome == null) {
            this.nativeBiome = EpicWorldGenerator.getNativeBridge().createBiomeData(this, natBiome);
            return this.nativeBiome;
        } else {
            return this.nativeBiome;
        }
    }

    public WorldGeneratorSettings getWorldSettings() {
        return this.getEwgWorld().getSettings();
    }


    /**
     * Compares the exact runtime class, so a subclass of CustomBiome counts as not custom and its
     * file goes to the default folder.
     */
    public boolean isCustomBiome() {
        if (this.getClass() == CustomBiome.class) {
            return true;
        }
        return false;
    }

    public boolean isAquatic() {
        if (this.biomeSettings.getBiomeType() == BiomeCategory.AQUATIC) {
            return true;
        }
        return false;
    }

    /**
     * Decided by class, unlike isAquatic and isIsland, which read the category from the settings.
     */
    public boolean isIslandOrAquatic() {
        if (this instanceof BaseBiome || this instanceof AquaticBiome) {
            return true;
        }
        return false;
    }

    public  void writeSettings(World world) {
        final boolean isCustom = this.isCustomBiome();
        // Files live under the world folder in settings/biomes/custom or settings/biomes/default,
        // named after getName. saveSettings and loadSettings build the same path.
        File customDir = new File(world.getWorldFolder().getAbsoluteFile() + "/settings/biomes/" + (isCustom ? "custom" : "default"));
        File settings = new File(customDir.getAbsoluteFile() + "/" + this.getName() + ".json");


        if (!customDir.exists()) {
            customDir.mkdirs();
        }

        // A failed file creation is only printed; the JSON write below is still attempted.
        if (!settings.exists()) {
            try {
                settings.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The providers' structure lists are copied into the settings before writing, so the file
        // holds what the providers contain now.
        LegacyBiomeSettings doc = new LegacyBiomeSettings();
        this.biomeSettings.setCustomTrees(treeProvider.getStructures());
        this.biomeSettings.setCustomStructures(this.decoProvider.getStructures());
        doc.setBiomeSettings(this.biomeSettings);
        JsonIO.write(settings.getAbsolutePath(), doc.toBiomeSettings());
    }

    public void saveSettings() {
        World world = ewgWorld.getWorld();
        final boolean isCustom = this.isCustomBiome();
        File customDir = new File(world.getWorldFolder().getAbsoluteFile() + "/settings/biomes/" + (isCustom ? "custom" : "default") + "/");
        File settings = new File(customDir.getAbsoluteFile() + "/" + this.getName() + ".json");

        if (!customDir.exists()) {
            customDir.mkdirs();
        }

        if (!settings.exists()) {
            try {
                settings.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        LegacyBiomeSettings doc = new LegacyBiomeSettings();


        biomeSettings.setCustomTrees(treeProvider==null?null:treeProvider.getStructures());
        biomeSettings.setCustomStructures(decoProvider==null?null:this.decoProvider.getStructures());

        doc.setBiomeSettings(this.biomeSettings);

        JsonIO.write(settings.getAbsolutePath(), doc.toBiomeSettings());
    }

    /**
     * Returns null when the folder or the file is missing, which makes loadBiomeSettings build
     * default settings instead.
     */
    public EpicBiomeSettings loadSettings() {
        World world = this.getEwgWorld().getWorld();
        final boolean isCustom = this.isCustomBiome();
        File customDir = new File(world.getWorldFolder().getAbsoluteFile() + "/settings/biomes/" + (isCustom ? "custom" : "default") + "/");
        File settings = new File(customDir.getAbsoluteFile() + "/" + this.getName() + ".json");

        if (!customDir.exists()) {
            return null;
        }

        if (!settings.exists()) {
            return null;
        }

        // For plugin versions that do not start with 8, the file is first read with the extra
        // false flag. Any exception is taken to mean a legacy layout, and the file is converted
        // instead.
        if (!this.getEwgWorld().getConfig().getPluginVersion().startsWith("8")) {
            try {
                return JsonIO.read(settings.getAbsolutePath(), EpicBiomeSettings.class, false);
            } catch (Exception e) {
                // older files are read in the legacy format and converted
                System.out.print("Transforming");
                return convertLegacySettings(settings.getAbsolutePath());

            }
        }
        return JsonIO.read(settings.getAbsolutePath(), EpicBiomeSettings.class);

    }

    /**
     * Reads the file in the legacy layout and converts it to the current settings type.
     */
    public EpicBiomeSettings convertLegacySettings(String in) {
        LegacyBiomeSettings out = JsonIO.read(in, LegacyBiomeSettings.class);
        return out.toBiomeSettings();
    }

    /**
     * The native biome is built from the settings' native biome on first use. The returned flag
     * tells the caller whether the native path ran.
     */
    public boolean applyNativePainting(int chunkX, int chunkZ, ChunkData chunkData, int x, int z) {
        if (this.biomeSettings.isUseNativePainting()) {
            this.loadNativeBiome(this.getSettings().getNativeBiome()).paint(chunkX, chunkZ, chunkData, x, z);
        }
        return this.biomeSettings.isUseNativePainting();
    }

    /**
     * Same pattern as applyNativePainting, for structures; spawnStructures returns right after
     * this call when it yields true.
     */
    public boolean applyNativeStructure(StructureWorld structureWorld, int x, int z) {
        if (this.biomeSettings.isUseNativeStructure()) {
            this.loadNativeBiome(this.getSettings().getNativeBiome()).generateStructures(structureWorld, x, z);
        }
        return this.biomeSettings.isUseNativeStructure();
    }

    public boolean isValid() {
        return true;
    }

    /**
     * Both default providers are null, and loadBiomeSettings then stores null as the custom tree
     * and structure lists of fresh settings. A subclass can override them to supply default lists.
     */
    public FallbackProvider getFallbackProvider() {
        return null;
    }

    public PrimaryProvider getPrimaryProvider() {
        return null;
    }

    public Biome2 getSelf() {
        return this;
    }

    public abstract  String getName();
    public abstract EpicBiomeSettings createBiomeSettings();
    public abstract BiomeEntry createBiomeEntry(EpicBiomeSettings biomeSettings);

    /**
     * Returns null for an invalid biome on the first run and then leaves both providers unset; on
     * later runs an invalid biome loads its settings like any other.
     */
    public EpicBiomeSettings loadBiomeSettings() {
        if (!ewgWorld.isBiomeValid(this) && ewgWorld.isFirstRun()) return null;
        this.biomeSettings = loadSettings();
        // A settings file exists: providers are built from its saved tree and structure lists and
        // the overlay is set up against the world. Nothing else is defaulted on this path, so
        // saved flags such as river use stay as stored.
        if (this.biomeSettings != null) {
            this.treeProvider = new SpecialStructureGenerator(this.getEwgWorld(), this.getSettings(), this.getSettings().getCustomTrees());
            this.decoProvider = new SpecialStructureGenerator(this.getEwgWorld(), this.getSettings(), this.getSettings().getCustomStructures());
            this.biomeSettings.getOverlaySettings().setup(this.getEwgWorld());
            return this.biomeSettings;
        } else {
            // No file: the subclass's defaults are built and passed through applyDefaults when
            // they are a BiomeType. They are given default ores with 256 when the ore list is null
            // or empty.
            EpicBiomeSettings biomeSettings = this.createBiomeSettings();
            if (biomeSettings instanceof BiomeType) {
                biomeSettings = ((BiomeType) biomeSettings).applyDefaults();
            }
            if (biomeSettings.getOres() == null || biomeSettings.getOres().isEmpty()) {
                biomeSettings.setDefaultOres(256);
            }
            // Assigned here, before getCategory is called below, because getCategory reads
            // this.biomeSettings.
            this.biomeSettings = biomeSettings;
            // The primary provider's structures become the custom structures and the fallback
            // provider's become the custom trees. The SpecialStructureGenerator instances built
            // next wrap those lists.
            AbstractStructureGenerator primal = this.getPrimaryProvider();
            biomeSettings.setCustomStructures(primal != null ? primal.getStructures() : null);
            AbstractStructureGenerator fallback = this.getFallbackProvider();
            biomeSettings.setCustomTrees(fallback != null ? fallback.getStructures() : null);

            biomeSettings.getOverlaySettings().setup(this.getEwgWorld());

            this.treeProvider = new SpecialStructureGenerator(this.getEwgWorld(), this.biomeSettings, biomeSettings.getCustomTrees());
            this.decoProvider = new SpecialStructureGenerator(this.getEwgWorld(), this.biomeSettings, biomeSettings.getCustomStructures());


            this.biomeSettings = biomeSettings;


            // Rivers are turned off only for freshly built settings, when the world has a color
            // map or the biome's category is ISLANDS.
            if (this.getEwgWorld().hasColorMap() || this.getCategory() == BiomeCategory.ISLANDS) {
                biomeSettings.setUseRivers(false);
            }

            return biomeSettings;

        }
    }



    /**
     * Places structure objects for one chunk, whose columns are relX plus 0 to 15 and relZ plus 0
     * to 15. mapHeightValue decides how many columns try at all, and each column tries the biome's
     * objects in list order until one generates.
     */
    public void spawnStructures(StructureWorld structureWorld, Random rand,
                                 int relX, int relZ, World world, ChunkPrimer chunkPrimer, BiomeRandom biomeRand, float mapHeightValue, float treeNoiseValue) {
        // The arithmetic shift floors to the chunk coordinate: relX 37 gives 2 and relX -1 gives
        // -1.
        int chunkX = relX >> 4;
        int chunkZ = relZ >> 4;
        // The chunk's heights leave the table here: its decoration is the one reader of them.
        float[] heights;
        // Removal is done under the table's own monitor, before every early return below. The
        // entry is therefore dropped even when native structures, the nearby-load counter or a
        // flat area ends the method.
        synchronized (this.getEwgWorld().getChunkProvider().noiseTbl) {
            heights = this.getEwgWorld().getChunkProvider().noiseTbl.remove(chunkX, chunkZ);
        }

        if (this.applyNativeStructure(structureWorld, chunkX, chunkZ)) {
            return;
        }

        // Skips all placement while the counter of nearby loaded structure objects is above 8.
        if (StructureObject.loadedNearBy >8) {
            return;
        }

        // Any flat area containing this chunk suppresses all structures in it.
        for (FlatArea flatArea : this.getEwgWorld().getSettings().getFlatAreas()) {
            if (flatArea.contains(chunkX, chunkZ)) {
                return;
            }
        }


        int cX;
        int cZ;
        int blocks = 0;

        for (cX = 0; cX < 16; cX++) {
            for (cZ = 0; cZ < 16; cZ++) {
                // A fresh iterator per column means every column scans the full list from its
                // start.
                Iterator<StructureSettings> sIter = this.ewgObjects.iterator();
                StructureSettings settings;
                double val = rand.nextDouble();
                // One roll per column: with mapHeightValue 0.2, any roll above 0.6 skips the
                // column entirely. With mapHeightValue of one third or more, no column is skipped
                // here.
                if (val > mapHeightValue * 3) continue;
                while (sIter.hasNext()) {
                    settings = sIter.next();

                    if (settings == null) {
                        continue;
                    }
                    // Trees reroll and are dropped when the new roll exceeds the global tree
                    // modifier; other types keep the column roll and pass this check whatever its
                    // value.
                    if (settings.getType() == GenerationType.TREES) {
                        val = rand.nextDouble();
                    }
                    if (val > this.getEwgWorld().getSettings().getGlobalTreeModifier()) {
                        if (settings.getType() == GenerationType.TREES) {
                            continue;
                        }
                    }

                    float slope;

                    int blockX;
                    int blockZ;
                    this.getEwgWorld().getChunkProvider();
                    if (settings.getType() == GenerationType.TREES) {
                        blockX = relX + cX;
                        blockZ = relZ + cZ;
                        // Tree slope is interpolated at the column from the chunk's height map.
                        slope = Interpolator.interpolate(cX, cZ, heights);

                    } else {
                        // positions can be snapped to a grid with an offset
                        if (settings.getSnapToXGrid() == -1) {
                            blockX = relX + cX;
                        } else {
                            // Integer division snaps to a grid line, then the offset is added: x
                            // 37 with grid 16 and offset 2 gives 37/16 = 2, so blockX is 34.
                            // Division truncates toward zero, so x -5 gives 0 and blockX 2. The Z
                            // axis uses the Y grid settings.
                            int xOne = (relX + cX) / settings.getSnapToXGrid();
                            blockX = (xOne * settings.getSnapToXGrid()) + settings.getGridXOffset();
                        }
                        if (settings.getSnapToYGrid() == -1) {
                            blockZ = relZ + cZ;
                        } else {
                            int zOne = (relZ + cZ) / settings.getSnapToYGrid();
                            blockZ = (zOne * settings.getSnapToYGrid()) + settings.getGridYOffset();
                        }
                        float[] span = heights;

                        // Indices 0, 15, 240 and 255 are the four corners of the 16 by 16 table
                        // indexed (z << 4) + x. Slope is the spread of those corner heights, for
                        // example 64, 66, 70 and 63 give 7, the same for every column of the
                        // chunk.
                        int one = (int) span[0];
                        int two = (int) span[15];
                        int three = (int) span[240];
                        int four = (int) span[255];

                        slope = Math.max(Math.max(one, two), Math.max(three, four)) - Math.min(Math.min(one, two), Math.min(three, four));
                    }


                    // Written with negation, so a NaN slope fails as well; the object needs
                    // minSlope <= slope <= maxSlope.
                    if (!(settings.getMaxSlope() >= slope) || !(settings.getMinSlope() <= slope)) {
                        continue;
                    }


                    // Deco objects reroll here; tree objects keep their tree roll, and other types
                    // keep the column roll for the tests below.
                    if (settings.getType() == GenerationType.DECO) {
                        val = rand.nextDouble();
                    }
                    boolean pass;
                    // A transition clearance of -1 passes only when the roll is below
                    // mapHeightValue. A positive clearance passes whenever the clearance itself is
                    // below mapHeightValue, whatever the roll, and 0 or any other negative value
                    // never passes.
                    if (settings.getTransitionClearance() == -1 && val < mapHeightValue ||
                            (settings.getTransitionClearance()>0 && settings.getTransitionClearance()<mapHeightValue)) {
                        pass = true;
                    } else {
                        pass = false;
                    }




                    // The same roll must also be below the object's density; density 0.05 with
                    // roll 0.03 generates.
                    if (val < settings.getDensity() && pass) {
                        int blockY;
                        if (settings.isSpawnOnGround()) {
                            if (settings.isSpawnUnderWater()) {
                                blockY = structureWorld.getHeight(blockX, blockZ);
                                int maxCount = 30;
                                Material keepOffOf = structureWorld.getBlock(blockX, blockY - 1, blockZ);
                                // A legacy material under the surface skips this object at this
                                // column.
                                if (keepOffOf.toString().contains("LEGACY")) {
                                    continue;
                                }
                                // sink through non-solid blocks (water) to the floor, at most 30 steps
                                while (!keepOffOf.isSolid() && maxCount >= 0) {
                                    // Each step moves down one block and re-reads it. The loop
                                    // stops with blockY on the first solid block, or after 31
                                    // steps as maxCount counts from 30 down through 0.
                                    blockY -= 1;
                                    maxCount -= 1;
                                    keepOffOf = structureWorld.getBlock(blockX, blockY, blockZ);

                                }
                            } else {
                                blockY = structureWorld.getHeight(blockX, blockZ);
                            }

                            // Height limits apply only to ground objects, after any sinking
                            // through water.
                            if (blockY > settings.getMaxY()) {
                                continue;
                            }
                            if (blockY < settings.getMinY()) {
                                continue;
                            }
                        } else {
                            // Needs maxY above minY, because Random.nextInt rejects a bound of
                            // zero or less; the result lies in [minY, maxY).
                            blockY = rand.nextInt(settings.getMaxY() - settings.getMinY()) + settings.getMinY();
                        }
                        Material keepOffOf = structureWorld.getBlock(blockX, blockY - 1, blockZ);
                        // For grid-snapped objects, dirt directly under the spot rejects it. Dirt
                        // is laid there after such an object generates, so the same grid point is
                        // not used twice.
                        if (settings.getSnapToYGrid() != -1) {
                            if (keepOffOf == Material.DIRT) {
                                continue;
                            }
                        }

                        // A non-empty required-block list must contain the block under the spot; a
                        // null or empty list allows any block.
                        if (settings.getBlocksRequiredUnderneath() != null && !settings.getBlocksRequiredUnderneath().isEmpty()) {
                            if (!settings.getBlocksRequiredUnderneath().contains(keepOffOf)) {
                                continue;
                            }
                        }

                        if (settings.getProvider() == StructureProvider.MINECRAFT) {
                            EpicWorldGenerator.debug("FOUND OBJECT?? " + settings.getStructureObject());
                        }
                        // The structure object is resolved once and cached on the settings.
                        // MINECRAFT names load through the native bridge, SCHEMATIC leaves it
                        // null, and any other provider looks the name up in the registry of
                        // structures by file.
                        if (settings.getStructureObject() == null) {
                            if (settings.getProvider() == StructureProvider.MINECRAFT) {
                                EpicWorldGenerator.debug("FOUND OBJECT? " +
                                        EpicWorldGenerator.getNativeBridge().loadStructure(settings.getName(), world));
                            }
                            if (settings.getProvider() == StructureProvider.MINECRAFT) {
                                settings.setStructureObject(EpicWorldGenerator.getNativeBridge().
                                        loadStructure(settings.getName(), world));
                            } else if (settings.getProvider() == StructureProvider.SCHEMATIC) {
                                settings.setStructureObject(null);
                            } else {
                                settings.setStructureObject(StructureRegistry.structuresByFile.get(settings.getName()));
                            }
                        }
                        // Still null: a deco object falls back to the first DECO structure
                        // registered under its name, while other types skip this column.
                        if (settings.getStructureObject() == null) {
                            if (settings.getType() == GenerationType.DECO) {
                                settings.setStructureObject(StructureRegistry.getStructuresByType(
                                        GenerationType.DECO).get(settings.getName())[0]);
                            } else {
                                continue;
                            }
                        }


                        settings.getStructureObject().generate(settings, this.getEwgWorld(), structureWorld, rand, blockX, blockY, blockZ);

                        if (settings.getSnapToYGrid() != -1) {
                            structureWorld.setBlock(blockX, blockY - 1, blockZ, Material.DIRT, false);
                        }
                        blocks += 1;
                        // A placed deco object ends decoration of the whole chunk. Other objects
                        // count toward the per-chunk cap, which is checked by equality after
                        // incrementing, so a cap of 0 or less never stops the loop.
                        if (settings.getType() == GenerationType.DECO) {
                            return;
                        }
                        if (blocks == this.biomeSettings.getMaxEWGObjectsPerChunk()) {
                            return;
                        }
                        // at most one structure per column
                        break;
                    }
                }
            }
        }

    }

    /**
     * Fills one column of the chunk from y 0 upward and returns its surface height. It writes
     * ground materials up to the surface, water into air up to sea level, and lava under a lava
     * block found between y 130 and 184.
     */
    public int generateColumn(ChunkGeneratorHandle handle, ChunkData chunkData, int unused, float[] cacheSurfaceArray, int wx, int wz, int x, int z
    ) {
        int y;
        int surfaceY;



            // Index is (z << 4) + x, so x 3 and z 2 read entry 35.
            surfaceY = (int) cacheSurfaceArray[(z << 4) + x];
            // A cached surface below 15 is recomputed from the biome terrain's height function for
            // this column.
            if (surfaceY < 15) {
                surfaceY = (int) handle.bTerrain.getHeight(wx, wz, 1.0F, 1.0F, 1.0F, handle.cell, handle.perlin, chunkData);
            }

            // look for lava between y 130 and 184
            boolean lava = false;
            int lavaPoint = 0;
                // y 184 is checked first; otherwise the upward scan from 130 keeps the lowest lava
                // block, because it stops updating once lava is found.
                lavaPoint = 184;

                if (chunkData.getBlock(x, lavaPoint, z) == Material.LAVA) {
                    lava = true;
                }

                for (int lavaY = 130; lavaY < 184; lavaY++) {
                    if (!lava) {
                        lava = chunkData.getBlock(x, lavaY, z) == Material.LAVA;
                        if (lava) {
                            lavaPoint = lavaY;
                        }
                    }
                }

                // The lava block that was found is replaced with air.
                if (lava) {
                    chunkData.setBlock(x, lavaPoint, z, Material.AIR);
                }

            for (y = 0; y < 256; y++) {
                boolean setCommon = false;
                // Above the surface and more than 25 blocks below the lava point, the column is
                // filled with lava: lavaPoint 150 and surface 100 give lava from y 101 through
                // 124.
                if (lava && y < lavaPoint - 25) {
                    if (surfaceY < y) {
                        chunkData.setBlock(x, y, z, Material.LAVA);
                        continue;
                    }
                }
                if (y <= surfaceY) {


                    double val = 0;
                        double roll = handle.getRandom().nextDouble();
                        // One roll per block picks a ground layer by cumulative chance. With
                        // chances 0.7 and 0.3 and roll 0.8, the sum 0.7 is not above the roll but
                        // 1.0 is, so the second layer is used.
                        for (BlockLayer layer : biomeSettings.getGroundMaterials()) {
                            setCommon = true;
                            val += layer.getChance();
                            if (val > roll) {
                                chunkData.setBlock(x, y, z, layer.material);
                                break;
                            } else {
                                setCommon = false;
                            }
                        }

                        // When the chances sum to no more than the roll, the first layer is used.
                        // An empty list first gets a stone layer with chance 1, and the settings
                        // file is rewritten.
                        if (!setCommon) {
                            if (biomeSettings.getGroundMaterials().size() == 0) {
                                biomeSettings.getGroundMaterials().add(new BlockLayer(Material.STONE, (byte) 0, 1));
                                this.saveSettings();
                            }
                            chunkData.setBlock(x, y, z, biomeSettings.getGroundMaterials().get(0).material);
                        }
                } else if (y <= this.getEwgWorld().getSettings().getSeaLevel()) {
                    // Only air blocks become the handle's water material; other blocks already
                    // present stay.
                    if (chunkData.getBlock(x, y, z) == Material.AIR) {
                        chunkData.setBlock(x, y, z, handle.water);
                    }
                } else {
                    // Once y is above both the surface and sea level and outside the lava fill,
                    // the loop ends and nothing higher is written.
                    break;
                }
            }
            // This is the recomputed height when the cached value was below 15.
            return surfaceY;
    }

    /**
     * Wraps the settings saveSettings writes in the legacy document layout, without touching disk.
     */
    public  LegacyBiomeSettings createSettingsDocument() {
        LegacyBiomeSettings doc = new LegacyBiomeSettings();
        biomeSettings.setCustomTrees(treeProvider==null?null:treeProvider.getStructures());
        biomeSettings.setCustomStructures(this.decoProvider==null?null:this.decoProvider.getStructures());
        doc.setBiomeSettings(this.biomeSettings);
        return doc;
    }

    /**
     * With false, initialize points river at the biome itself; a subclass returning true keeps
     * whatever river is set on it.
     */
    public boolean isRiver() {
        return false;
    }

    public int getId() {
        return this.id;
    }

    public EpicBiomeSettings getSettings() {
        return this.biomeSettings;
    }


    public boolean isIsland() {
        if (this.getCategory() == BiomeCategory.ISLANDS) {
            return true;
        }
        return false;
    }

    public AbstractWorldGenerator getEwgWorld() {
        return this.ewgWorld;
    }

    public Terrain getTerrain() {
        return this.terrain;
    }

    public DefaultOverlay getOverlay() {
        return this.overlay;
    }

    public Biome2 getRiver() {
        return this.river;
    }

    public ArrayList<StructureSettings> getEwgObjects() {
        return this.ewgObjects;
    }

    public BiomeDataGenerator getNativeBiome() {
        return this.nativeBiome;
    }

    public void setEwgWorld(AbstractWorldGenerator ewgWorld) {
        this.ewgWorld = ewgWorld;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTerrain(Terrain terrain) {
        this.terrain = terrain;
    }

    public void setOverlay(DefaultOverlay overlay) {
        this.overlay = overlay;
    }

    public void setTreeProvider(AbstractStructureGenerator treeProvider) {
        this.treeProvider = treeProvider;
    }

    public void setDecoProvider(AbstractStructureGenerator decoProvider) {
        this.decoProvider = decoProvider;
    }

    public void setRiver(Biome2 river) {
        this.river = river;
    }

    public void setBiomeSettings(EpicBiomeSettings biomeSettings) {
        this.biomeSettings = biomeSettings;
    }

    public void setEwgObjects(ArrayList<StructureSettings> ewgObjects) {
        this.ewgObjects = ewgObjects;
    }

    public void setNativeBiome(BiomeDataGenerator nativeBiome) {
        this.nativeBiome = nativeBiome;
    }


    // XOR-decodes from the end, alternating between two masks
    public static String decodeString(final String string) {
        int unusedMask = 2 << 3 ^ (3 ^ 5);
        final char[] decodeChar = new char[string.length()];
        int altMask = 5 << 4 ^ (2 ^ 5) << 1;
        // Walks from the last character toward the first, XORing with x and altMask in turn, so
        // the last character always uses x. The result has the input's length.
        int y = decodeChar.length-1;

        int x = 4 << 4 ^ (3 ^ 5) << 1;
        while (y >= 0) {
            decodeChar[y] = (char) (string.charAt(y) ^ x);

            y--;

            // Stops an odd-length string from reading index -1 in the second step.
            if (y < 0) {
                break;
            }
            decodeChar[y] = (char) (string.charAt(y) ^ altMask);
            y--;

        }
        


        String decodedString = new String(decodeChar);
        return decodedString;
    }
}
