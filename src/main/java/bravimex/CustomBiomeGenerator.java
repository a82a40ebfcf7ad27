package bravimex;

import com.bravimex.epicworldgenerator.EpicWorldGenerator;
import com.bravimex.epicworldgenerator.nativeAPI.ChunkData;

import org.bukkit.Material;
import org.bukkit.block.Biome;

public final class CustomBiomeGenerator extends BiomeEntry {
   private final transient BiomeDataGenerator generator;

   public CustomBiomeGenerator(Biome2 biome, TerrainSettings definition) {
      super(biome, definition);
      // A base biome that differs from the definition's name gets a native biome combining both.
      if (biome.getSettings().getNativeBiome() != null && !biome.getSettings().getNativeBiome().toString().equalsIgnoreCase(definition.name)) {
         this.generator = EpicWorldGenerator.getNativeBridge().createBiomeData(biome, EpicWorldGenerator.getNativeBridge().getBiomeByName(definition.name));
      } else {
         Biome b;
         try {
            // valueOf throws for an unknown name.
            b = Biome.valueOf(definition.name);
         } catch (Exception e) {
            // unknown name: let the bridge resolve it and store the resolved name
            b = EpicWorldGenerator.getNativeBridge().getBiomeByName(definition.name);
            // The resolved name is written back into the shared definition.
            definition.name = b.toString();
         }

         this.generator = biome.loadNativeBiome(b);
      }
   }

   @Override
   public float getHeight(int x, int z, float random0, float random1, float random2, BiomeRandom random, ChunkPrimer chunkReference, ChunkData nms) {
      float v = this.generator.getHeight(chunkReference, random, x, z, random0, random1, random2) * (random1 * random1 * 0.5F + 0.5F);
      // Position inside the chunk, 0-15 even for negatives: x -3 gives -3 - (-16) = 13.
      int tmpX = x - (x >> 4 << 4);
      int tmpZ = z - (z >> 4 << 4);

      // Stone fills the column downward, at most 30 below v. Layer 0 is never set.
      for(int y = (int)Math.max(0.0F, v); y > v - 30.0F && y > 0; nms.setBlock(tmpX, y--, tmpZ, Material.STONE)) {
      }

      return v;
   }

   @Override
   public void generate(ChunkData nms, int chunkX, int chunkZ, int worldX, int worldZ, int maxDepth, BiomeRandom random, ChunkPrimer reference, float borderScale) {
      this.generator.populate(nms, random, reference, chunkX, chunkZ, worldX, worldZ, maxDepth);
   }
}
