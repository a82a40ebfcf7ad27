/*
 * Adapts a biome definition to a per-biome data generator and hands terrain work to it. The
 * constructor picks that generator once. It uses the native bridge when the biome's native setting
 * names a different biome, and the biome's own loadNativeBiome otherwise. getHeight asks the
 * generator for a surface height and fills a stone column below it, and generate passes population
 * straight to it.
 */
package bravimex;

import com.bravimex.epicworldgenerator.EpicWorldGenerator;
import com.bravimex.epicworldgenerator.nativeAPI.ChunkData;

import org.bukkit.Material;
import org.bukkit.block.Biome;

public final class CustomBiomeGenerator extends BiomeEntry {
   private final transient BiomeDataGenerator generator;

   public CustomBiomeGenerator(Biome2 biome, TerrainSettings definition) {
      super(biome, definition);
      // The name comparison ignores case, so a native biome equal to definition.name apart from
      // case takes the else branch.
      if (biome.getSettings().getNativeBiome() != null && !biome.getSettings().getNativeBiome().toString().equalsIgnoreCase(definition.name)) {
         this.generator = EpicWorldGenerator.getNativeBridge().createBiomeData(biome, EpicWorldGenerator.getNativeBridge().getBiomeByName(definition.name));
      } else {
         Biome b;
         try {
            // valueOf is case-sensitive and throws on any name that is not an exact constant name.
            b = Biome.valueOf(definition.name);
         } catch (Exception e) {
            // unknown name: let the bridge resolve it and store the resolved name
            b = EpicWorldGenerator.getNativeBridge().getBiomeByName(definition.name);
            definition.name = b.toString();
         }

         this.generator = biome.loadNativeBiome(b);
      }
   }

   @Override
   public float getHeight(int x, int z, float maxHeight, float weight, float totalWeight, BiomeRandom cell, ChunkPrimer noise, ChunkData chunk) {
      // Scales the height by weight²·0.5+0.5: weight 1 keeps it, 0 halves it, and 0.5 keeps 0.625
      // of it.
      float v = this.generator.getHeight(noise, cell, x, z, maxHeight, weight, totalWeight) * (weight * weight * 0.5F + 0.5F);
      // Same as x & 15, also for negatives: x = -3 gives -3 - (-16) = 13.
      int localX = x - (x >> 4 << 4);
      int localZ = z - (z >> 4 << 4);

      // Places stone from the truncated height downward for at most 30 blocks, stopping above y 0;
      // e.g. v = 64.7 fills y 64 down to 35, and v ≤ 0 fills nothing.
      for(int y = (int)Math.max(0.0F, v); y > v - 30.0F && y > 0; chunk.setBlock(localX, y--, localZ, Material.STONE)) {
      }

      return v;
   }

   @Override
   public void generate(ChunkData chunk, int baseX, int baseZ, int x, int z, int height, BiomeRandom cell, ChunkPrimer noise, float strength) {
      this.generator.populate(chunk, cell, noise, baseX, baseZ, x, z, height);
   }
}
