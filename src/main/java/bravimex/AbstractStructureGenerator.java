/*
 * Keeps a list of structure settings and picks one of them by weight when asked to spawn at a
 * point. The list is built lazily by getStructures from the subclass's createStructures, with one
 * extra schematic entry for the DECO kind. buildSpawnTable then turns it into running density
 * totals that spawnAt rolls against. Only the list is serialized, so the totals and the init flag
 * are rebuilt after loading.
 */
package bravimex;

import com.bravimex.epicworldgenerator.structures.GenerationType;
import com.bravimex.epicworldgenerator.structures.StructureProvider;
import com.bravimex.epicworldgenerator.structures.StructureSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import org.bukkit.World;

public abstract class AbstractStructureGenerator implements Serializable {
   public transient AbstractWorldGenerator world;
   public transient EpicBiomeSettings terrain;
   
   private transient boolean initialized;
   /**
    * The only serialized state; getStructures replaces it on its first call in each instance.
    */
   private List<StructureSettings> structures;
   /**
    * Entries come in ascending key order because they are taken from a TreeMap.
    */
   private transient Set<Map.Entry<Double, StructureSettings>> spawnTable;

   public AbstractStructureGenerator(AbstractWorldGenerator world, EpicBiomeSettings terrain) {
      this.world = world;
      this.terrain = terrain;
   }

   /**
    * A null list becomes empty and null entries are skipped. Each structure adds its density to
    * the running total used as its key. A zero density repeats the last key, and put then replaces
    * the earlier structure.
    */
   public void buildSpawnTable() {
      if (this.structures == null) {
         this.structures = new ArrayList();
      }

      double totalDensity = 0.0D;
      TreeMap<Double, StructureSettings> table = new TreeMap();
      Iterator<StructureSettings> iterator = this.structures.iterator();

      while (iterator.hasNext()) {
         StructureSettings structure = iterator.next();
         if (structure == null) {
            continue;
         }

         // Instances of SpecialStructureGenerator skip the subclass hook.
         if (!(this instanceof SpecialStructureGenerator)) {
            this.prepareStructure(structure);
         }

         totalDensity += structure.getDensity();
         table.put(totalDensity, structure);
      }

      // keys are the cumulative densities, used for the weighted pick in spawnAt
      this.spawnTable = table.entrySet();
   }

   public GenerationType getStructureKind() {
      return GenerationType.TREES;
   }

   public abstract List<StructureSettings> createStructures();

   /**
    * Runs once per instance until initialized is set, then returns the cached list.
    */
   public List<StructureSettings> getStructures() {
      if (!this.initialized) {
         this.structures = this.createStructures();
         if (this.getStructureKind() == GenerationType.DECO) {
            if (this.structures == null) {
               this.structures = new ArrayList();
            }

            // Snaps to a 1160-block grid with a 500-block offset, and its slope bounds of ±999 let
            // almost any slope pass.
            StructureSettings mine = new StructureSettings();
            mine.setName("mine1");
            mine.setProvider(StructureProvider.SCHEMATIC);
            mine.setMinY(70);
            mine.setMaxY(71);
            mine.setMaxSlope(999.0D);
            mine.setMinSlope(-999.0D);
            mine.setSnapToXGrid(1160);
            mine.setSnapToYGrid(1160);
            mine.setGridXOffset(500);
            mine.setGridYOffset(500);
            mine.setReplaceAir(false);
            mine.setSpawnOnGround(false);
            mine.setReplaceAir(false);
            mine.setBlocksRequiredUnderneath(new ArrayList());
            mine.setApplyAir(true);
            mine.setDensity(0.05D);
            this.structures.add(mine);
            StructureSettings.findObjects("theunderground", 0.0006666666666666666D, 60, 100);
         }

         this.buildSpawnTable();
         this.initialized = true;
      }

      return this.structures;
   }

   public abstract void prepareStructure(StructureSettings structure);

   public double getSpawnRate() {
      return 1.0D;
   }

   public int getMaxHeight() {
      return this.world.getWorld().getMaxHeight();
   }

   /**
    * The cast truncates toward zero: base 60 and modifier 0.5 give 93.5, which becomes 93.
    */
   public int getSurfaceHeight() {
      return (int)(this.terrain.getBaseHeight() + 67.0D * this.terrain.getYNoiseModifier());
   }

   /**
    * A roll in [0,1) goes to the first entry whose key is above it, and if that entry's height and
    * slope checks fail, later entries are tried. With densities 0.3 and 0.5 (keys 0.3, 0.8), a
    * roll of 0.5 hits the second. Rolls at or above the total match nothing.
    */
   public void spawnAt(Random random, World world, int x, int z, int y, double slope) {
      if (this.spawnTable == null) {
         this.buildSpawnTable();
      }

      double roll = random.nextDouble();
      for (Map.Entry<Double, StructureSettings> entry : this.spawnTable) {
         if (roll < entry.getKey()) {
            StructureSettings structure = entry.getValue();
            if (structure.getType() == GenerationType.DECO) {
               // slope of the chunk: height difference between its four corners
               int height00 = world.getHighestBlockYAt(x >> 4 << 4, z >> 4 << 4);
               int height10 = world.getHighestBlockYAt((x >> 4 << 4) + 15, z >> 4 << 4);
               int height01 = world.getHighestBlockYAt(x >> 4 << 4, (z >> 4 << 4) + 15);
               int height11 = world.getHighestBlockYAt((x >> 4 << 4) + 15, (z >> 4 << 4) + 15);
               slope = Math.max(Math.max(height00, height10), Math.max(height01, height11))
                       - Math.min(Math.min(height00, height10), Math.min(height01, height11));
            }

            if (structure.getMaxY() >= y && structure.getMinY() <= y
                    && structure.getMinSlope() <= slope && structure.getMaxSlope() >= slope) {
               return;
            }
         }
      }
   }

   // XOR-decodes a string from its end, alternating between two keys
   public static String decodeText(String input) {
      int unusedKey = 3 << 3 ^ (3 ^ 5);
      int length = input.length();
      char[] chars = new char[length];
      int index = length - 1;
      int secondKey = 4 << 4 ^ 5 << 1;
      int firstKey = 5 << 4 ^ 3 << 1;

      // The last character uses firstKey and the one before it secondKey, so for odd lengths index
      // 0 also gets firstKey. An empty input returns an empty string.
      while(index >= 0) {
         char decoded = (char)(input.charAt(index) ^ firstKey);
         chars[index--] = decoded;
         if (index < 0) {
            break;
         }

         decoded = (char)(input.charAt(index) ^ secondKey);
         chars[index--] = decoded;
      }

      return new String(chars);
   }
}
