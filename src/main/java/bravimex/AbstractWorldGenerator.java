/*
 * Sets up and holds the per-world state of a terrain generator. On construction it registers
 * itself by world name and loads or creates the world's settings. It then builds the biome classes
 * a subclass lists, plus custom biomes found as JSON files, and picks up an optional source image
 * or saved snapshot that drives the map. Chunk generation later queries it through the border,
 * no-go and image-bounds checks, and through getColorAt and applyTransformer, which read the image
 * and offsets set during initialize. saveSettings persists the settings, optional island mappings
 * and a one-time serialized copy of the generator.
 */
package bravimex;

import com.bravimex.epicworldgenerator.EpicWorldGenerator;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.World.Environment;

public abstract class AbstractWorldGenerator implements Serializable, Cloneable {

    private String name;
    private WorldGeneratorSettings config;
    /**
     * Fixed table of 256 slots that this class never fills; other code reaches it through
     * getBiomeList, which returns the live array.
     */
    private final Biome2[] biomeList = new Biome2[256];
    private BiomeRegistry biomeManager;
    /**
     * True when world-settings.json did not exist at construction; on that run only biomes passing
     * isBiomeValid are registered.
     */
    private boolean firstRun;
    private Environment environment;
    private int biomeIndex = 0;
    public static String checksum;
    public static String reserved;
    /**
     * Constant false, so both border checks always take their size-based branch.
     */
    private static final boolean border = false;

    /**
     * Transient fields are skipped by Java serialization. folderName is the Bukkit world name used
     * for every Bukkit.getWorld lookup here.
     */
    public transient String folderName;
    private transient BufferedImage colorMap;
    private transient BiomeMappings islandCraftMappings;
    private transient HeightmapTransformer transformer;
    private transient ChunkGeneratorHandle chunkProvider;
    /**
     * The offsets map world block coordinates to image pixels as pixel = coordinate minus offset.
     * A 1000 by 600 PNG gives offsets -500 and -300, so world x -500 is pixel column 0.
     */
    private int imageOffsetX;
    private int imageOffsetY;
    /**
     * Chunk coordinates are stored as "x:z" strings; duplicates may be added, and each lookup
     * scans the list.
     */
    private List<String> noGoZone = new ArrayList<>();

    static {
        try {
            checksum = "61d292618eafca5c20a562a0ee1f41ed";
        } catch (Exception e) {
        }
    }

    /**
     * Called only when no saved settings file exists, to supply the first configuration.
     */
    public abstract WorldGeneratorSettings createConfig();

    /**
     * Runs the full setup in initialize. The world must already be known to Bukkit, because saving
     * looks it up by name.
     */
    public AbstractWorldGenerator(World world) {
        this.initialize(world.getName(), world.getEnvironment(), world);
    }

    /**
     * Each class needs a public constructor taking an AbstractWorldGenerator; initialize reports
     * and skips any class that fails to build.
     */
    public abstract List<Class<? extends Biome2>> getBiomeClasses();

    /**
     * Marks an 8 by 8 block of chunks from x-4 to x+3 and z-4 to z+3, plus four diagonal chunks at
     * distance 5. For chunk (10, 10) that covers 6..13 on each axis and adds (5,5), (15,15),
     * (5,15) and (15,5).
     */
    public void addNoGoZone(Chunk chunk) {
        for (int x = chunk.getX() - 4; x < chunk.getX() + 4; x++) {
            for (int z = chunk.getZ() - 4; z < chunk.getZ() + 4; z++) {
                noGoZone.add(x + ":" + z);
            }
        }
        // Corners
        noGoZone.add((chunk.getX() - 5) + ":" + (chunk.getZ() - 5));
        noGoZone.add((chunk.getX() + 5) + ":" + (chunk.getZ() + 5));
        noGoZone.add((chunk.getX() - 5) + ":" + (chunk.getZ() + 5));
        noGoZone.add((chunk.getX() + 5) + ":" + (chunk.getZ() - 5));
    }

    public boolean isNoGoZone(int x, int z) {
        return noGoZone.contains(x + ":" + z);
    }

    /**
     * An excluded chunk (in the no-go zone or outside the world border) gets no decoration.
     */
    public boolean isChunkExcluded(int chunkX, int chunkZ) {
        return isNoGoZone(chunkX, chunkZ) || !isWithinWorldBorder(chunkX, chunkZ);
    }

    /**
     * A worldSizeY of -1 means no limit. Otherwise the size values act as half-extents in blocks:
     * they are turned into chunks with >> 4 and compared with the chunk's distance from the centre
     * chunk, and Z uses worldSizeY. Negative indices are shifted up by one to keep the range
     * symmetric: with sizeX 1024 and centre 0 the limit is 64, so chunk 64 passes, 65 fails, -65
     * counts as 64 and passes, and -66 fails.
     */
    public boolean isWithinWorldBorder(int chunkX, int chunkZ) {
        if (this.getSettings().getWorldSizeY() == -1) {
            return true;
        } else if (!border) {
            if ((this.getSettings().getWorldSizeX() >> 4) < Math.abs((chunkX > 0 ? chunkX : chunkX + 1) - (this.getSettings().getWorldCenterX() >> 4))) {
                return false;
            } else {
                return (this.getSettings().getWorldSizeY() >> 4) >= Math.abs((chunkZ > 0 ? chunkZ : chunkZ + 1) - (this.getSettings().getWorldCenterZ() >> 4));
            }
        }
        return false;
    }

    /**
     * Compares the raw chunk distance from the centre chunk with half the size value minus 5,
     * without the negative shift. With worldSizeX 1024 the limit is 507, so chunk 507 passes and
     * 508 fails; a worldSizeY of -1 means no limit.
     */
    public boolean isWithinInnerBorder(int chunkX, int chunkZ) {
        if (this.getSettings().getWorldSizeY() == -1) {
            return true;
        } else if (!border) {
            if ((this.getSettings().getWorldSizeX() / 2) - 5 < Math.abs((chunkX) - (this.getSettings().getWorldCenterX() >> 4))) {
                return false;
            }
            if ((this.getSettings().getWorldSizeY() / 2) - 5 < Math.abs((chunkZ) - (this.getSettings().getWorldCenterZ() >> 4))) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * True when no original size is set (-1), or when pixel (x - imageOffsetX, z - imageOffsetY)
     * lies within [0, width) by [0, height). With a 512-wide image and offset -256, x -256 maps to
     * column 0 and passes, while x 256 maps to 512 and fails.
     */
    public boolean isInsideImage(int x, int z) {
        return this.getSettings().getOrgWorldSizeY() == -1 || !(this.getSettings().getOrgWorldSizeX() <= x - imageOffsetX || x - imageOffsetX < 0 || this.getSettings().getOrgWorldSizeY() <= (z - imageOffsetY) || (z - imageOffsetY) < 0);
    }


    /**
     * Order matters here. Settings must exist before the border and biomes use them, and every
     * biome is registered before any load() runs. A snapshot found late overrides a map.png read
     * earlier, since both assign colorMap and the offsets.
     */
    private void initialize(String worldName, Environment environment, World world) {
        // Registered by world name before any setup step, so the registry holds this object even
        // if a later step throws.
        EwgWorldRegistry.worlds.put(world.getName(), this);
        this.name = worldName;
        this.folderName = world.getName();
        this.environment = environment;
        File file = new File(world.getWorldFolder().getAbsolutePath() + "/settings/world-settings.json");
        // Whether the saved settings file exists decides between loading it and calling
        // createConfig.
        this.firstRun = !file.exists();
        this.setConfig(!this.firstRun ? WorldGeneratorSettings.loadSettings(world) : this.createConfig());

        // The border gets the configured centre and a diameter of twice worldSizeY, matching the
        // half-extent reading in the border checks.
        if (getSettings().getWorldSizeX() != -1) {
            world.getWorldBorder().setCenter(
                    this.getSettings().getWorldCenterX(),
                    this.getSettings().getWorldCenterZ());
            world.getWorldBorder().setSize(
                    this.getSettings().getWorldSizeY() * 2);
        }

        this.biomeManager = new BiomeRegistry(this);

        for (Class aClass : this.getBiomeClasses()) {
            this.biomeManager.addBiomeClass(aClass);
        }

        try {

            for (Class aClass : this.biomeManager.getBiomeClasses()) {
                // A class that cannot be built is reported and skipped; the other biomes still load.
                try {
                    Constructor constructor = aClass.getConstructor(AbstractWorldGenerator.class);
                    if (constructor == null) {
                        continue;
                    }
                    Biome2 biome2 = (Biome2) constructor.newInstance(this);
                    // On a first run only biomes that report themselves valid are registered; on
                    // later runs every built biome is.
                    if (isBiomeValid(biome2) || !isFirstRun()) {
                        this.biomeManager.addBiome(biome2);
                    }
                } catch (Exception e) {
                    new ErrorLogger("Failed to load biome " + aClass.getSimpleName(), e);
                }
            }

            // Created when missing so listFiles has a directory to list. Each file name containing
            // .json becomes a custom biome named after the file without that extension.
            File dir = new File(world.getWorldFolder().getAbsolutePath() + "/settings/biomes/custom");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            for (File file1 : Objects.requireNonNull(dir.listFiles())) {
                if (file1.getName().contains(".json")) {
                    String name = file1.getName().replace(".json", "");
                    EpicWorldGenerator.sendMessage("Loading custom biome: " + name);
                    // The name is placed in a static field before construction as well as passed
                    // to the constructor.
                    CustomBiome.tempName = name;
                    try {
                        CustomBiome customBiome = new CustomBiome(this, name);
                        this.biomeManager.addBiome(customBiome);
                    } catch (Exception e) {
                        new ErrorLogger("Failed to load custom biome " + name, e);
                    }
                }
            }

            // load() runs only after all built-in and custom biomes are registered.
            for (Biome2 biome2 : this.biomeManager.getBiomes()) {
                biome2.load();
            }
        } catch (Exception e) {
            new ErrorLogger("Epic world generator failed to load.", e);
        }

        // map.png is preferred; a map.jpg is only reported, never read.
        File img = new File(world.getWorldFolder().getAbsolutePath() + "/settings/map.png");
        if (!img.exists()) {
            img = new File(world.getWorldFolder().getAbsolutePath() + "/settings/map.jpg");
            if (img.exists()) {
                new ErrorLogger("JPG not supported for generating map from images", new Exception());
            }
        }

        if (img.exists() && img.getName().endsWith(".png")) {
            try {
                BufferedImage bufferedImage = ImageIO.read(img);
                colorMap = bufferedImage;
                // The image size replaces both the current and the original world sizes. The
                // offsets centre the image on the origin: a 1000 by 600 image gives -500 and -300.
                this.getSettings().setWorldSizeX(bufferedImage.getWidth());
                this.getSettings().setWorldSizeY(bufferedImage.getHeight());
                this.getSettings().setOrgWorldSizeX(bufferedImage.getWidth());
                this.getSettings().setOrgWorldSizeY(bufferedImage.getHeight());
                imageOffsetX = (int) -((bufferedImage.getWidth() + 0.0D) / 2.0D);
                imageOffsetY = (int) -((bufferedImage.getHeight() + 0.0D) / 2.0D);
                EpicWorldGenerator.debug("Map will be generated from image: " + img.getAbsolutePath());
            } catch (IOException e) {
                new ErrorLogger("Failed to read image", e);
            }
        }

        // A missing level-ewg-1.13.dat marks a world not yet handled by this generator. If the
        // world also has no snapshot but has a region folder and a non-empty data folder, it is
        // converted with WorldAnalyzer.
        File levelDat = new File(Bukkit.getWorld(this.folderName).getWorldFolder().getAbsoluteFile() + "/level-ewg-1.13.dat");
        if (!levelDat.exists()) {
            boolean hasSnapshot = false;
            for (File file1 : Objects.requireNonNull(world.getWorldFolder().listFiles())) {
                if (file1.getName().startsWith("ewg-snapshot")) {
                    hasSnapshot = true;
                    break;
                }
            }
            if (!hasSnapshot) {
                File level = new File(Bukkit.getWorld(this.folderName).getWorldFolder().getAbsoluteFile() + "/region");
                if (level.exists()) {
                    level = new File(Bukkit.getWorld(this.folderName).getWorldFolder().getAbsoluteFile() + "/data/");
                    if (Objects.requireNonNull(level.listFiles()).length != 0) {
                        try {
                            WorldAnalyzer wa = new WorldAnalyzer();
                            wa.convert(this.getWorldName(), true);
                        } catch (IOException e) {
                            new ErrorLogger("Failed to convert world", e);
                        }
                    }
                }
            }
        }

        // Only the first file whose name starts with ewg-snapshot is used, and it replaces any
        // map.png colour map. Its name carries two integers for the height transformer:
        // "ewg-snapshot [10 20].png" yields 10 and 20. The world centre then becomes the offset
        // plus half the image size.
        for (File file1 : Objects.requireNonNull(world.getWorldFolder().listFiles())) {
            if (file1.getName().startsWith("ewg-snapshot")) {
                try {
                    BufferedImage bufferedImage = ImageIO.read(file1);
                    colorMap = bufferedImage;
                    this.getSettings().setOrgWorldSizeX(bufferedImage.getWidth());
                    this.getSettings().setOrgWorldSizeY(bufferedImage.getHeight());
                    String[] splitSecond = file1.getName().replace("ewg-snapshot [", "").replace("].png", "").split(" ");
                    transformer = new HeightmapTransformer(new File(world.getWorldFolder().getAbsolutePath() + "/ewg-3Dsnapshot.png"), Integer.parseInt(splitSecond[0]), Integer.parseInt(splitSecond[1]));
                    imageOffsetX = transformer.getOffsetX();
                    imageOffsetY = transformer.getOffsetZ();
                    getConfig().setWorldCenterX((int) (imageOffsetX + (bufferedImage.getWidth() / 2.0)));
                    getConfig().setWorldCenterZ((int) (imageOffsetY + (bufferedImage.getHeight() / 2.0)));
                    EpicWorldGenerator.debug("Map will be generated from image: " + file1.getAbsolutePath());
                } catch (IOException e) {
                    new ErrorLogger("Failed to read world analyze", e);
                }
                break;
            }
        }
        // Saving also creates level-ewg-1.13.dat when absent, so the conversion above is not tried
        // again on later starts.
        this.saveSettings();
    }

    public boolean hasColorMap() {
        return colorMap != null;
    }

    public boolean hasTransformer() {
        return transformer != null;
    }

    /**
     * Requires hasTransformer(); without a snapshot the transformer is null.
     */
    public float applyTransformer(float noise, int x, int z) {
        return transformer.transform(noise, x, z);
    }

    /**
     * Requires a colour map and a position inside it (see isInsideImage), because
     * BufferedImage.getRGB throws for pixels outside the image.
     */
    public int getColorAt(int x, int z) {
        return this.colorMap.getRGB(x - this.imageOffsetX, z - this.imageOffsetY);
    }

    /**
     * The settings JSON is rewritten on every call. For island worlds the mappings are loaded from
     * file when present, otherwise started empty, and written back. The serialized generator file
     * is written only when absent.
     */
    public void saveSettings() {
        File editFile = new File(Bukkit.getWorld(this.folderName).getWorldFolder().getAbsoluteFile() + "/settings/world-settings.json");
        if (!editFile.exists()) {
            try {
                editFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        JsonIO.save(editFile.getAbsolutePath(), getSettings());

        if (EpicWorldGenerator.getNativeBridge().isIslandCraftWorld(getWorld())) {
            File islandCraftSettings = new File(Bukkit.getWorld(this.folderName).getWorldFolder().getAbsoluteFile() + "/settings/IslandCraftSettings.json");
            if (!islandCraftSettings.exists()) {
                try {
                    islandCraftSettings.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                islandCraftMappings = new BiomeMappings();
            } else {
                islandCraftMappings = JsonIO.load(islandCraftSettings.getAbsolutePath(), BiomeMappings.class);
            }
            JsonIO.save(islandCraftSettings.getAbsolutePath(), islandCraftMappings);
        }

        File levelDat = new File(Bukkit.getWorld(this.folderName).getWorldFolder().getAbsoluteFile() + "/level-ewg-1.13.dat");
        if (!levelDat.exists()) {
            try {
                levelDat.createNewFile();
                JsonIO.serialize(this, levelDat);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Island generation runs only when IslandGenerator reports it has not already been generated.
     */
    public void runPostProcessing(BiomeSource from, BiomeSource to) {
        IslandGenerator islandGenerator = new IslandGenerator(this, from, to);
        if (!islandGenerator.isGenerated()) {
            islandGenerator.generate();
        }
    }

    public BiomeMappings getIslandCraftMappings() {
        return islandCraftMappings;
    }

    public void saveAll() {
        this.saveSettings();
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    @Override
    public Object clone() {
        // Shallow copy: the clone shares config, biomeManager, biomeList and the no-go list with
        // this object. If cloning fails, the object itself is returned.
        Object clone = this;
        try {
            clone = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }

    public boolean isFirstRun() {
        return this.firstRun;
    }

    public boolean isBiomeValid(Biome2 biome2) {
        return biome2.isValid();
    }

    public void printSettings() {
        this.printSettingsToConsole();
    }

    public void printSettingsToConsole() {
        Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "~~~~~~~~~~~~[ EWG Settings for " + this.name + " ]~~~~~~~~~~~~");
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "Biomes that will generated;");
        for (Biome2 biome2 : this.biomeManager.getBiomes()) {
            if (biome2.getSettings().isEnabled()) {
                if (biome2 instanceof CustomBiome) {
                    Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "" + ChatColor.GRAY + " * " + biome2.getName());
                } else {
                    Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + " * " + biome2.getName());
                }
            }
        }
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "Generator version: " + this.getSettings().getPluginVersion());
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage("Biomes in total: " + this.biomeManager.getBiomes().size());
        Bukkit.getConsoleSender().sendMessage("Preparing world injection");
    }

    public World getWorld() {
        return Bukkit.getWorld(this.folderName);
    }

    /**
     * Created on first request through the native bridge and then cached. Being transient, it is
     * null after deserialization and rebuilt on the next call.
     */
    public ChunkGeneratorHandle getChunkProvider() {
        if (this.chunkProvider == null) {
            this.chunkProvider = EpicWorldGenerator.getNativeBridge().getChunkGenerator(this);
        }
        return this.chunkProvider;
    }

    public BiomeRegistry getBiomeManager() {
        return biomeManager;
    }

    /**
     * Alias for getSettings.
     */
    public WorldGeneratorSettings getConfig() {
        return getSettings();
    }

    public File getWorldFolder() {
        return getWorld().getWorldFolder();
    }


    public String getWorldName() {
        return name;
    }

    public WorldGeneratorSettings getSettings() {
        return config;
    }

    public Biome2[] getBiomeList() {
        return biomeList;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public int getBiomeIndex() {
        return biomeIndex;
    }

    public BufferedImage getColorMap() {
        return colorMap;
    }

    public HeightmapTransformer getTransformer() {
        return transformer;
    }

    public int getImageOffsetX() {
        return imageOffsetX;
    }

    public int getImageOffsetY() {
        return imageOffsetY;
    }

    /**
     * Returns the live list, so changes made through it affect isNoGoZone.
     */
    public List<String> getNoGoZone() {
        return noGoZone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setConfig(WorldGeneratorSettings config) {
        this.config = config;
    }

    public void setBiomeManager(BiomeRegistry biomeManager) {
        this.biomeManager = biomeManager;
    }

    public void setFirstRun(boolean firstRun) {
        this.firstRun = firstRun;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    public void setBiomeIndex(int biomeIndex) {
        this.biomeIndex = biomeIndex;
    }

    public void setColorMap(BufferedImage colorMap) {
        this.colorMap = colorMap;
    }

    public void setIslandCraftMappings(BiomeMappings islandCraftMappings) {
        this.islandCraftMappings = islandCraftMappings;
    }

    public void setTransformer(HeightmapTransformer transformer) {
        this.transformer = transformer;
    }

    public void setChunkProvider(ChunkGeneratorHandle chunkProvider) {
        this.chunkProvider = chunkProvider;
    }

    public void setImageOffsetX(int imageOffsetX) {
        this.imageOffsetX = imageOffsetX;
    }

    public void setImageOffsetY(int imageOffsetY) {
        this.imageOffsetY = imageOffsetY;
    }
}
