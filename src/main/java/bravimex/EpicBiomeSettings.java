/*
 * Holds one biome's world-generation settings as a serializable Lombok data bean, with defaults
 * taken from field initializers plus initDefaults, which fills the ore list and the vanilla
 * decoration stages. clearFields and restoreNullFields work as a pair over every declared field by
 * reflection: the first nulls non-static reference fields, and the second refills any null field
 * from the shared static defaultSettings instance. getRandomBiomeId lazily caches a
 * cumulative-chance map of native biome ids and draws from it with the caller's Random. A static
 * character-XOR routine and a helper that rethrows checked exceptions unchecked sit alongside.
 */
package bravimex;

import com.bravimex.epicworldgenerator.EpicWorldGenerator;
import com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2.generator.DecorationStage;
import com.bravimex.epicworldgenerator.structures.StructureSettings;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import lombok.Data;

import org.bukkit.Material;
import org.bukkit.block.Biome;

@Data
public class EpicBiomeSettings implements Serializable {
    /**
     * Template instance whose field values getDefaultValue returns; restoreNullFields needs it
     * non-null, because reading an instance field through Field.get with a null target throws
     * NullPointerException.
     */
    private static EpicBiomeSettings defaultSettings;
    @SettingProperty(editability = PropertyEditability.NOT_EDITABLE)
    private boolean enabled = true;
    @SettingProperty(editability = PropertyEditability.NOT_EDITABLE)
    private double rarity = 1;

    @SettingProperty(editability = PropertyEditability.NOT_EDITABLE)
    private BiomeCategory biomeType;

    private boolean useDungeons = true;
    private int dungeonChance = 8;
    private boolean useMineShafts = true;
    private boolean useStrongholds = true;
    private boolean useVillages = true;
    @Deprecated
    private boolean useTemples = false;
    private boolean useNetherFortress = false;
    private boolean useCaves = true;
    private boolean useMonuments = false;
    private boolean useWoodlandMansion = false;
    private boolean useRavines = true;
    private boolean useWitchHuts = false;
    private boolean usePyramids = false;
    private boolean useJungleTemples = false;
    private boolean useIgloos = false;
    private boolean useFossils = false;
    private boolean useWaterLakes = true;
    private boolean useLavaLakes = false;
    @SettingProperty(editability = PropertyEditability.NOT_EDITABLE)
    private boolean useRivers = true;

    @SettingProperty(editability = PropertyEditability.NOT_EDITABLE)
    private boolean useNativePainting = false;
    @SettingProperty(editability = PropertyEditability.NOT_EDITABLE)
    private boolean useNativeStructure = false;
    private boolean useNativeDecorations = false;
    private Biome nativeBiome;
    private List<String> biomeColors = Collections.singletonList("#00ff00");
    private int fossilChance = 64;
    private int lavaLakeChance = 70;
    private int waterLakeChance = 4;
    private List<DecorationStage> vanillaFeatures;
    private List<OreSettings> ores = new ArrayList<>();
    private CustomTerrain customTerrain = new CustomTerrain();
    @SettingProperty(editability = PropertyEditability.NOT_EDITABLE)
    private TerrainGenerationSettings terrainSettings = new TerrainGenerationSettings();
    public DefaultOverlay overlaySettings = new DefaultOverlay();
    private List<StructureSettings> customTrees;
    private List<StructureSettings> customStructures;
    private int maxEWGObjectsPerChunk = 4;

    @Deprecated
    @SettingProperty(editability = PropertyEditability.NOT_EDITABLE)
    private double xNoiseModifier = 1.2;
    @Deprecated
    @SettingProperty(editability = PropertyEditability.NOT_EDITABLE)
    private double yNoiseModifier = 0.7;
    @Deprecated
    @SettingProperty(editability = PropertyEditability.NOT_EDITABLE)
    private double zNoiseModifier = 1.2;
    private float lakeDepth = 0;
    @SettingProperty(editability = PropertyEditability.NOT_EDITABLE)
    private int baseHeight = 67;
    /** Blended smoothly into neighbouring biomes. */
    private boolean blendable = true;

    private List<NativeBiomeEntry> nativeBiomes = new ArrayList<>();
    private GroundBlockSettings groundBlockSettings = new GroundBlockSettings();
    private List<BlockLayer> groundMaterials = new ArrayList<>();

    private transient int id = -1;
    private transient int[] biomeIDs;
    /**
     * Cache filled by getRandomBiomeId; its keys are cumulative thresholds that must be scanned in
     * insertion order, hence the LinkedHashMap.
     */
    private transient HashMap<Double, Integer> biomeIDMap;


    /**
     * Field initializers have already run before this body, and vanillaFeatures has none, so this
     * constructor always ends up calling initDefaults.
     */
    public EpicBiomeSettings() {
        if (vanillaFeatures == null) {
            initDefaults();
        }
    }

    public void initDefaults() {
        setDefaultOres(256);
        vanillaFeatures = new ArrayList<>(Arrays.asList(DecorationStage.UNDERGROUND_DECORATION,
                DecorationStage.UNDERGROUND_STRUCTURES,
                DecorationStage.SURFACE_STRUCTURES,
                DecorationStage.TOP_LAYER_MODIFICATION,
                DecorationStage.RAW_GENERATION
        ));
    }

    /**
     * Replaces the ore list with a fresh one in which each entry's fifth argument is capped by
     * heightLimit; with heightLimit 64, dirt and coal get 64, iron keeps 64 and gold keeps 32.
     */
    public void setDefaultOres(int heightLimit) {
        ores = new ArrayList<OreSettings>() {
            {
                add(new OreSettings(Material.DIRT, 33, 10, 0, Math.min(heightLimit, 256)));
                add(new OreSettings(Material.GRAVEL, 33, 8, 0, Math.min(heightLimit, 256)));
                add(new OreSettings(Material.GRANITE, 33, 10, 0, Math.min(heightLimit, 80)));
                add(new OreSettings(Material.DIORITE, 33, 10, 0, Math.min(heightLimit, 80)));
                add(new OreSettings(Material.ANDESITE, 33, 10, 0, Math.min(heightLimit, 80)));
                add(new OreSettings(Material.COAL_ORE, 17, 20, 0, Math.min(heightLimit, 128)));
                add(new OreSettings(Material.IRON_ORE, 9, 20, 0, Math.min(heightLimit, 64)));
                add(new OreSettings(Material.GOLD_ORE, 9, 2, 0, Math.min(heightLimit, 32)));
                add(new OreSettings(Material.REDSTONE_ORE, 8, 8, 0, Math.min(heightLimit, 16)));
                add(new OreSettings(Material.DIAMOND_ORE, 8, 1, 0, Math.min(heightLimit, 16)));
                add(new OreSettings(Material.LAPIS_ORE, 7, 1, 0, Math.min(heightLimit, 32)));
                add(new OreSettings(Material.EMERALD_ORE, 4, 2, 4, Math.min(heightLimit, 32)));
            }
        };
    }

    /**
     * Static fields are skipped so defaultSettings survives, and primitives are skipped because
     * Field.set cannot store null into them; every other field, including the transient caches and
     * the public overlaySettings, becomes null, so getRandomBiomeId rebuilds its map on the next
     * call.
     */
    public void clearFields() {
        try {
            for (Field f : getClass().getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) {
                    continue;
                }
                f.setAccessible(true);
                f.set(this, null);
            }
        } catch (Throwable cause) {
            // Any reflection failure is rethrown as is, without wrapping, even when it is a
            // checked exception.
            throw sneakyThrow(cause);
        }
    }

    /**
     * Fills each null field with the value of the same field on defaultSettings; Field.set assigns
     * that object itself, so lists and nested settings end up shared with the default instance
     * rather than copied.
     */
    public void restoreNullFields() {
        try {
            for (Field f : getClass().getDeclaredFields()) {
                f.setAccessible(true);
                if (f.get(this) == null) {
                    f.set(this, getDefaultValue(f.getName()));
                }
            }
        } catch (Throwable cause) {
            throw sneakyThrow(cause);
        }
    }

    /**
     * Looks the name up on the runtime class, so a name not declared there throws
     * NoSuchFieldException.
     */
    public Object getDefaultValue(String fieldName) throws IllegalAccessException, NoSuchFieldException {
        Field f = getClass().getDeclaredField(fieldName);
        f.setAccessible(true);
        return f.get(defaultSettings);
    }

    /**
     * The first call fixes the map; later edits to nativeBiomes, nativeBiome or the native flags
     * have no effect until biomeIDMap is nulled again, for example by clearFields.
     */
    public int getRandomBiomeId(Random random) {
        if (biomeIDMap == null) {
            if (nativeBiome == null || (!useNativeStructure && !useNativePainting)) {
                // Cumulative chances mapped to native biome ids
                biomeIDMap = new LinkedHashMap<>();
                double lastVal = 0;
                for (NativeBiomeEntry entry : nativeBiomes) {
                    // Chances 0.5 and 0.3 give keys 0.5 and 0.8; two entries that reach the same
                    // running total share one key, and the later id overwrites the earlier one.
                    biomeIDMap.put(lastVal + entry.getChance(), EpicWorldGenerator.getNativeBridge().getBiomeId(entry.getBiome()));
                    lastVal += entry.getChance();
                }
            } else {
                biomeIDMap = new LinkedHashMap<>();
                // nextDouble is always below 1, so this single entry is picked on every call.
                biomeIDMap.put(1D, EpicWorldGenerator.getNativeBridge().getBiomeId(nativeBiome));
            }
        }
        // With keys 0.5 and 0.8, a draw of 0.6 returns the second id, and a draw of 0.9 passes
        // every key and falls through to 0.
        double val = random.nextDouble();
        for (Map.Entry<Double, Integer> e : biomeIDMap.entrySet()) {
            if (e.getKey() > val) {
                return e.getValue();
            }
        }
        // Reached when the chances sum to no more than the draw, including when nativeBiomes is
        // empty.
        return 0;
    }

    /**
     * Lombok's generated equals calls this to check that the other object is also an
     * EpicBiomeSettings.
     */
    public boolean canEqual(Object other) {
        return other instanceof EpicBiomeSettings;
    }

    // XORs the characters with two alternating keys, starting from the last one
    public static String decodeString(String input) {
        int spareKey = 4 << 3 ^ 3;
        int length = input.length();
        char[] chars = new char[length];
        int secondKey = 4 << 3 ^ 2;
        int firstKey = (2 ^ 5) << 4 ^ (3 << 2 ^ 1);
        // The last character takes firstKey, the one before it secondKey, and so on, so which key
        // a position gets depends on its distance from the end; an empty input returns an empty
        // string.
        int i = length - 1;
        while (i >= 0) {
            chars[i] = (char) (input.charAt(i) ^ firstKey);
            i--;
            if (i < 0) {
                break;
            }
            chars[i] = (char) (input.charAt(i) ^ secondKey);
            i--;
        }
        return new String(chars);
    }

    /**
     * The unchecked cast to T lets a checked exception escape without being declared; the
     * RuntimeException return type lets callers write throw sneakyThrow(...) so the compiler sees
     * the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
