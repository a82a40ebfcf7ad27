/*
 * Holds one world's generation settings as a Lombok data object that is saved to and loaded from a
 * JSON file in the world folder. Fields carry defaults, and two maps are filled when an object is
 * constructed: biomeTypes gets one entry per biome category except river, and saplingTreeMap gets
 * tree structure names from the structure registry through getTreeStructures. loadSettings reads a
 * world's file first as this class and, if that throws, as a WorldConfig converted with
 * toSettings. Because construction reads both the plugin instance and the structure registry,
 * building an object depends on their state at that moment.
 */
package bravimex;

import com.bravimex.epicworldgenerator.EpicWorldGenerator;
import com.bravimex.epicworldgenerator.structures.GenerationType;
import com.bravimex.epicworldgenerator.structures.StructureObject;
import com.bravimex.epicworldgenerator.structures.StructureSettings;
import com.bravimex.epicworldgenerator.structures.StructureSize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lombok.Data;
import org.bukkit.TreeType;
import org.bukkit.World;

/**
 * Lombok generates getters, setters, equals, hashCode and toString here; the final pluginVersion
 * gets only a getter.
 */
@Data
public class WorldGeneratorSettings implements Serializable {
    /**
     * Read from the running plugin's description during construction, so a freshly built object
     * reports the version currently loaded.
     */
    @SettingProperty(editability = PropertyEditability.NOT_EDITABLE)
    private final String pluginVersion = EpicWorldGenerator.getInstance().getDescription().getVersion();
    @SettingProperty(editability = PropertyEditability.NOT_EDITABLE)
    private boolean useLavaOceans = false;
    private boolean useFastOres = false;
    private boolean useVanillaOreAlgorithm = true;
    @SettingProperty(editability = PropertyEditability.NOT_EDITABLE)
    private boolean useOpenSimplexNoise = false;
    private boolean useFastRandomAlgorithm = true;
    private boolean roughFading = true;
    private boolean useNetherRoof = true;
    private boolean flatBedrock = false;
    @SettingProperty(editability = PropertyEditability.NOT_EDITABLE)
    private int seaLevel = 62;
    private int bedrockLevel = 1;
    private int transitionModifier = 0;
    private int maxCaveHeight = 120;
    private int minCaveHeight = 8;
    private double mapScale = 1.0d;
    private double oceanModifier = 1.0d;
    private double globalTreeModifier = 1.0d;
    private double mineshaftChance = 0.01;
    @SettingProperty(editability = PropertyEditability.NOT_EDITABLE)
    private double biomeTypeSize = 1400;
    @SettingProperty(editability = PropertyEditability.NOT_EDITABLE)
    private double oceanSize = 900;
    @SettingProperty(editability = PropertyEditability.NOT_EDITABLE)
    private double biomeSize = 400;
    @SettingProperty(editability = PropertyEditability.NOT_EDITABLE)
    private int worldSizeX = -1;
    @SettingProperty(editability = PropertyEditability.NOT_EDITABLE)
    private int orgWorldSizeY = -1;
    @SettingProperty(editability = PropertyEditability.NOT_EDITABLE)
    private int orgWorldSizeX = -1;
    @SettingProperty(editability = PropertyEditability.NOT_EDITABLE)
    private int worldSizeY = -1;
    @SettingProperty(editability = PropertyEditability.NOT_EDITABLE)
    private int worldCenterX = 0;
    @SettingProperty(editability = PropertyEditability.NOT_EDITABLE)
    private int worldCenterZ = 0;
    /**
     * Collections.singletonList is immutable, so adding to or removing from the default list
     * throws UnsupportedOperationException; replacing the whole list through the setter works.
     */
    private List<FlatArea> flatAreas = Collections.singletonList(new FlatArea());
    public static String userId = "12345";
    public static String nonce = "2073915223";
    /**
     * Filled by an instance initializer in an anonymous subclass; TreeMap orders the enum keys by
     * declaration order. Each category except RIVER gets its own BiomeSettings2 with percentage
     * -1.0, so with N categories the map holds N-1 entries.
     */
    public TreeMap<BiomeCategory, BiomeSettings2> biomeTypes = new TreeMap<BiomeCategory, BiomeSettings2>() {{
        for(BiomeCategory biome:BiomeCategory.values()){
            if(biome== BiomeCategory.RIVER) continue;
            BiomeSettings2 settings = new BiomeSettings2();
            settings.percentage = -1.0;
            put(biome,settings);
        }
    }};
    public boolean overrideSaplings = true;
    /**
     * Only the seven tree types named below get entries, and the other TreeType values are absent,
     * so looking them up returns null. A list is empty when the registry holds no matching tree
     * structures at construction time.
     */
    public TreeMap<TreeType,List<String>> saplingTreeMap = new TreeMap<TreeType,List<String>>(){{
       for(TreeType treeType:TreeType.values()){
           if(treeType==TreeType.JUNGLE||treeType==TreeType.SMALL_JUNGLE){
               // Jungle and small jungle both use the "jungle" group; the branches below map
               // redwoods to "pine", birches to "birch" and TREE to "fantasy".
               List<StructureSettings> treeStructures = getTreeStructures("jungle");
               List<String> list = new ArrayList<>();
               for(StructureSettings structureSettings:treeStructures){
                   list.add(structureSettings.getName());
               }
               put(treeType,list);
           }else if(treeType==TreeType.REDWOOD||treeType==TreeType.TALL_REDWOOD){
               List<StructureSettings> treeStructures = getTreeStructures("pine");
               List<String> list = new ArrayList<>();
               for(StructureSettings structureSettings:treeStructures){
                   list.add(structureSettings.getName());
               }
               put(treeType,list);
           }else if(treeType==TreeType.BIRCH||treeType==TreeType.TALL_BIRCH){
               List<StructureSettings> treeStructures = getTreeStructures("birch");
               List<String> list = new ArrayList<>();
               for(StructureSettings structureSettings:treeStructures){
                   list.add(structureSettings.getName());
               }
               put(treeType,list);
           }else if(treeType==TreeType.TREE){
               List<StructureSettings> treeStructures = getTreeStructures("fantasy");
               List<String> list = new ArrayList<>();
               for(StructureSettings structureSettings:treeStructures){
                   list.add(structureSettings.getName());
               }
               put(treeType,list);
           }
       }
    }};

    private static String getUserId() {
        return userId;
    }

    private static String getNonce() {
        return nonce;
    }

    /**
     * For a world folder /srv/world the file read is /srv/world/settings/world-settings.json.
     */
    public static WorldGeneratorSettings loadSettings(World w){
        String path = w.getWorldFolder().getAbsolutePath() + "/settings" + "/world-settings.json";
        try {
            // Any exception from this load sends control to the fallback; the fallback load is
            // outside the try, so its own failure reaches the caller.
            return JsonIO.load(path,WorldGeneratorSettings.class,false);
        }catch (Exception e){
            System.out.print("test");
            // Fall back to reading the file as a WorldConfig and converting it
            WorldConfig worldConfig = JsonIO.load(path,WorldConfig.class);
            return worldConfig.toSettings();
        }
    }

    public static List<StructureSettings> getTreeStructures(String type){
        List<StructureSettings> settings = new ArrayList<>();
        Map<String,StructureObject[]> structures = StructureRegistry.getStructuresByType(GenerationType.TREES);
        // Returns an empty list when the registry's name map is null, even though the lookup by
        // type has already run.
        if(StructureRegistry.structuresByName==null) return settings;
        // This list holds every StructureSize constant, so the check below skips only structures
        // whose size is null.
        List<StructureSize> validSize = Arrays.asList(StructureSize.values());
        // The key is lowercased, so "Pine" and "pine" find the same entry; an unknown group yields
        // an empty list.
        StructureObject[] structureObjects = structures.get(type.toLowerCase());
        if(structureObjects==null) return settings;
        for(StructureObject structureObject:structureObjects){
            if(!validSize.contains(structureObject.size)) continue;
            // Each tree structure is wrapped with its own name and the fixed arguments 1.0, 0 and
            // 255, then tagged as a TREES type.
            StructureSettings s = new StructureSettings(structureObject.getName(),1.0,0,255,structureObject);
            s.setType(GenerationType.TREES);
            settings.add(s);
        }
        return settings;
    }

}
