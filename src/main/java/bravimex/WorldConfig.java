/*
 * Holds the options of a generated world together with their defaults. toSettings turns it into
 * WorldGeneratorSettings by writing it to JSON through the native bridge and reading that JSON
 * back. The constructor seeds one default flat area and a settings entry for each biome category
 * except RIVER.
 */
package bravimex;

import com.bravimex.epicworldgenerator.EpicWorldGenerator;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

public final class WorldConfig implements Serializable {
   /**
    * Read from EpicWorldGenerator.getInstance() each time a WorldConfig is constructed.
    */
   public String pluginVersion = EpicWorldGenerator.getInstance().getDescription().getVersion();
   public boolean useLavaOceans = false;
   public boolean useFastOres = false;
   public boolean useOpenSimplexNoise = false;
   public boolean useVanillaOreAlgorithm = true;
   public boolean useFastRandomAlgorithm = true;
   public boolean roughFading = true;
   public boolean flatBedrock = false;
   public int seaLevel = 62;
   public int bedrockLevel = 1;
   public int maxCaveHeight = 120;
   public int minCaveHeight = 8;
   public double mapScale = 1.0D;
   public double globalTreeModifier = 1.0D;
   public double mineshaftChance = 0.01D;
   public double biomeTypeSize = 700.0D;
   public double biomeSize = 450.0D;
   public int worldSizeX = -1;
   public int worldSizeY = -1;
   public int worldCenterX = 0;
   public int worldCenterZ = 0;
   public static String nativeKeyA = "12345";
   public static String nativeKeyB = "000000000";
   public List<FlatArea> flatAreas;
   public TreeMap<BiomeCategory, BiomeSettings2> biomeTypes;
   public boolean overrideSaplings;

   public static String getNativeKeyA() {
      return nativeKeyA;
   }

   public static String getNativeKeyB() {
      return nativeKeyB;
   }

   public WorldGeneratorSettings toSettings() {
      String json = EpicWorldGenerator.getNativeBridge().toJson(this);
      return EpicWorldGenerator.getNativeBridge().fromJson(json, WorldGeneratorSettings.class);
   }

   public WorldConfig() {
      // Arrays.asList gives a fixed-size list: elements can be replaced, but add and remove throw.
      this.flatAreas = Arrays.asList(new FlatArea());
      // Anonymous TreeMap subclass filled in its instance initializer; keys sort in the enum's
      // declaration order.
      this.biomeTypes = new TreeMap<BiomeCategory, BiomeSettings2>() {
         {
            BiomeCategory[] categories;
            int count = (categories = BiomeCategory.values()).length;

            for(int index = 0; index < count; ++index) {
               BiomeCategory c = categories[index];
               // RIVER is the only category left without an entry; every other category gets fresh
               // settings with percentage -1.
               if (c != BiomeCategory.RIVER) {
                  BiomeSettings2 settings = new BiomeSettings2();
                  settings.percentage = -1.0D;
                  this.put(c, settings);
               }
            }

         }
      };
      this.overrideSaplings = true;
   }
}
