/*
 * Generates one chunk at a time by blending the biome samples around it into weights for each
 * column. Those weights become heights and column biomes, and then caves, per-biome generators,
 * surface overlays, bedrock and ores fill the ChunkData. generateChunkWithSeed drives the run:
 * computeBiomeWeights gets weights and heights from computeBiomeNoise, each column's biome builds
 * its column, then replaceSurface and the biome generators paint the chunk. The constructor fixes
 * the blending kernel, sample sizes and river biome. Each run reseeds a shared Random from the
 * chunk coordinates, so later draws depend on the order of the steps.
 */
package bravimex;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;
import com.bravimex.epicworldgenerator.nativeAPI.ChunkData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import lombok.SneakyThrows;

import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;

public class ChunkGeneratorHandle
{
  /**
   * Supplies the settings, biome lists, world border, transformer and config that every step
   * reads.
   */
  private final AbstractWorldGenerator ewgWorld;

  private final ChunkBiomeGenerator biomeProvider;

  /**
   * Reseeded for each chunk unless the seed flag is set. Bedrock, overlays, rough fading and ores
   * also draw from it, so the order of those draws fixes the output.
   */
  public final Random rand;

  /**
   * Reseeded instead of rand when generateChunkWithSeed gets seed == true. It is built from the
   * same world seed and algorithm as rand.
   */
  public final Random rand2;

  private final World bukkitWorld;

  /**
   * Noise source shared by height sampling, flat-area influence, rough fading and the biome
   * generators. It is an ImprovedPerlinNoise unless open simplex noise is enabled.
   */
  public final ChunkPrimer perlin;
  
  public final BiomeRandom cell;
  
  /**
   * Half-width, in 8-block samples, of the biome neighbourhood each coarse point looks at. It is
   * also the kernel radius.
   */
  private final int sampleSize;
  
  /**
   * Side of the square sample grid, 2*sampleSize+5. That covers the kernel radius on both sides of
   * the five coarse points.
   */
  private final int sampleArraySize;
  
  private final int parabolicSize;
  
  private final int parabolicArraySize;
  
  /**
   * Row-major kernel of side parabolicArraySize; the weight for offset (xc, yc) sits at xc+size +
   * (yc+size)*arraySize.
   */
  private final float[] parabolicField;

  /**
   * Sum of all kernel entries. Dividing by it makes each coarse point's biome weights add up to 1.
   */
  private float parabolicFieldTotal;
  
  /**
   * These three are constants that only the getters, equals, hashCode and toString read.
   */
  private final 
  boolean grid = false;
  
  private final 
  int gridSize = 64;
  
  private final 
  int gridSpace = 16;

  
  /**
   * Each populator runs twice per chunk: generate before the surface is replaced, with the
   * heights, and populate after the biome generators.
   */
  private final ArrayList<ChunkPopulator> structureGenerators = new ArrayList<>();

  private final StructureGen gen;

  /**
   * First RIVER-category biome, or null when there is none. It replaces river columns below sea
   * level and gates river handling in replaceSurface.
   */
  private Biome2 riverBiome = null;

  public Material water;

  /**
   * Heights for each chunk, keyed by chunk X then Z. replaceSurface writes to it while holding a
   * lock on the table.
   */
  public Table<Integer, Integer, float[]> noiseTbl = HashBasedTable.create();

  public TerrainBiome bTerrain;

  @SneakyThrows
  public
  ChunkGeneratorHandle(AbstractWorldGenerator ewgWorld, World world, long seed, ChunkBiomeGenerator biomeProvider) {
    try {
      this.ewgWorld = ewgWorld;

      // Uses a smaller neighbourhood (4 instead of 8 samples) when a colour map is used without a
      // transformer or any island biome exists; the transition modifier is added to either.
      // Example: 8 + 0 gives a 21-wide sample grid and a 17x17 kernel.
      if ((this.ewgWorld.hasColorMap() && this.ewgWorld.getTransformer() == null) || this.ewgWorld.getBiomeManager().getBiomeList(BiomeCategory.ISLANDS).size() > 0) {
        this.sampleSize = 4 + this.ewgWorld.getConfig().getTransitionModifier();
      } else {
        this.sampleSize = 8 + this.ewgWorld.getConfig().getTransitionModifier();
      }

      TerrainSettings terrainSettings = new TerrainSettings();
      terrainSettings.name = "groundFloorTerrain";
      if(ewgWorld.getBiomeManager().getBiomeList().size() == 0) {
        new ErrorLogger("No biomes loaded!", new Exception());
      }
      this.bTerrain = new TerrainBiome(ewgWorld.getBiomeManager().getBiomeList().get(0), terrainSettings, 10.0F, 0.0F, 0.0F, 260.0F, 10.0F);
      

      this.water = this.ewgWorld.getSettings().isUseLavaOceans() ? Material.LAVA : Material.WATER;
      this.bukkitWorld = world;
      this.biomeProvider = biomeProvider;
      // Both generators get the same seed and algorithm, so they start out producing the same
      // sequence.
      this.rand = this.ewgWorld.getSettings().isUseFastRandomAlgorithm() ? new ChunkRandom(seed) : new Random(seed);
      this.rand2 = this.ewgWorld.getSettings().isUseFastRandomAlgorithm() ? new ChunkRandom(seed) : new Random(seed);
      this.perlin = !this.ewgWorld.getSettings().isUseOpenSimplexNoise() ? new ImprovedPerlinNoise(seed) : new ChunkPrimer(seed);
      this.cell = new BiomeRandom(this.ewgWorld, seed, (short)0);
      this.cell.setFirstRun(true);
      this.sampleArraySize = this.sampleSize * 2 + 5;
      this.parabolicSize = this.sampleSize;
      this.parabolicArraySize = this.parabolicSize * 2 + 1;
      this.parabolicField = new float[this.parabolicArraySize * this.parabolicArraySize];
      this.gen = new StructureGen(this.ewgWorld);

      // Weight kernel used to blend neighbouring biome samples
      for (int xc = -this.parabolicSize; xc <= this.parabolicSize; xc++) {
        for (int yc = -this.parabolicSize; yc <= this.parabolicSize; yc++) {
          float r = 1.0F;
          float h = 0.445F;
          // Weight falls with distance as 0.445 / sqrt(d² + 0.3). The centre gets about 0.81 and a
          // direct neighbour about 0.39; the +0.3 keeps the centre finite.
          float v = h / (float) Math.sqrt(
                  (xc * r) * (xc * r) + (yc * r) * (yc * r) + 0.3F);
          this.parabolicField[xc + this.parabolicSize + (yc + this.parabolicSize) * this.parabolicArraySize] = v;
          this.parabolicFieldTotal += v;
        }
      }
      
      if (this.ewgWorld.getBiomeManager().getBiomeList(BiomeCategory.RIVER).size() > 0) {
        this.riverBiome = this.ewgWorld.getBiomeManager().getBiomeList(BiomeCategory.RIVER).get(0);
      }
      addStructures();
    } catch (Exception e) {
      new ErrorLogger("Fatal error while initializing the chunk provider. Please contact exampledev about this issue.", e);
      throw new Exception();
    }
  }

  private void addStructures() {
    this.structureGenerators.add(new CavePopulator(this.ewgWorld));
  }

  public ChunkBiomeGenerator getBiomeSource() {
    return this.biomeProvider;
  }

  /**
   * Default entry point, which always reseeds rand and never rand2.
   */
  public ChunkData generateChunk(ChunkData ca, int chunkX, int chunkZ) {
    return generateChunkWithSeed(ca, chunkX, chunkZ, false);
  }

  /**
   * Generates the chunk in the world, through the generator injected into it, if it is not there yet.
   */
  public void generateChunk(int chunkX, int chunkZ) {
    this.bukkitWorld.getChunkAt(chunkX, chunkZ);
  }

  /**
   * Reseeds rand or rand2 with chunkX*341873128712L + chunkZ*132897987541L, computed in long
   * arithmetic, so a chunk's random sequence does not depend on the order chunks are generated in.
   * Returns ca, or null after logging any exception. Steps run as: heights and biomes, populator
   * generate, surface, biome generators, populator populate, ores.
   */
  public ChunkData generateChunkWithSeed(ChunkData ca, int chunkX, int chunkZ, boolean seed) {
    try {
      int[] sample = new int[this.sampleArraySize * this.sampleArraySize];
      float[] noise = new float[256];
      // weights is a 9x9 grid of cells 4 blocks apart, and columnWeights is a 25x25 grid of single
      // blocks. Each entry is a 256-slot vector of weights indexed by biome id.
      float[][] weights = new float[81][256];
      float[][] columnWeights = new float[625][256];

      (seed ? this.rand2 : this.rand).setSeed(chunkX * 341873128712L + chunkZ * 132897987541L);

      float[] output = new float[256];
      Biome2[] biomes = new Biome2[256];

      // Outside the world border no terrain is built: every column gets the first loaded biome and
      // the chunk is returned at once.
      if (!this.ewgWorld.isWithinWorldBorder(chunkX, chunkZ)) {
        ca.setSettings(this.ewgWorld.getBiomeManager().getBiomeList().get(0).getSettings());
        Arrays.fill(biomes, this.ewgWorld.getBiomeManager().getBiomeList().get(0));
        ca.setBiomeData(biomes);
        return ca;
      }

      // heights is the very array computeBiomeNoise filled as noise, already pulled toward flat
      // areas, so the biome generators below read these adjusted heights through noise.
      float[] heights = computeBiomeWeights(this.biomeProvider, chunkX, chunkZ, ca, biomes, output, weights, columnWeights, sample, noise, seed);

      // Chunk-wide settings come from the biome of column (0, 0); the ores below use the same
      // settings.
      ca.setSettings(biomes[0].getSettings());
      ca.setBiomeData(biomes);

      for (ChunkPopulator pop : this.structureGenerators) {
        pop.generate(ca, heights, chunkX, chunkZ);
      }
      replaceSurface(chunkX, chunkZ, ca, biomes, heights);
      for (int x = 0; x < 16; x++) {
        for (int z = 0; z < 16; z++) {
          // Column (x, z) maps to cell (x+4, z+4) of the 25x25 grid; for example, column (0, 0) is
          // cell 104.
          int cell = (x + 4) * 25 + (z + 4);
          for (int l = 0; l < 256; l++) {
            float strength = columnWeights[cell][l];
            // Every biome whose weight at this column is above 0.2 runs its generator, and the
            // weight is passed on as strength.
            if (strength > 0.2D) {
              this.ewgWorld.getBiomeList()[l].getGen().generate(ca, chunkX << 4, chunkZ << 4, x, z, (int)noise[(z << 4) + x], this.cell, this.perlin, strength);
            }
          }
        }
      }

      for (ChunkPopulator pop : this.structureGenerators) {
        pop.populate(ca, chunkX, chunkZ);
      }
      for (int x = 0; x < 16; x++) {
        for (int z = 0; z < 16; z++) {
          int k = (chunkX << 4) + x;
          int m = (chunkZ << 4) + z;
        }
      }


      // Ores are placed only when the vanilla ore algorithm is off, using the chunk-seeded rand.
      if (!this.ewgWorld.getSettings().isUseVanillaOreAlgorithm()) {
        for (OreSettings ore : biomes[0].getSettings().getOres()) {
          ore.generate(this.bukkitWorld, ca, chunkX, chunkZ, this.rand);
        }
      }
      return ca;
    } catch (Exception e) {
      new ErrorLogger("Fatal error while generating the bukkitWorld. Please contact exampledev about this issue.", e);
    }
    return null;
  }

  public float getTerrainHeight(int x, int z) {
    // Samples cell noise at warped coordinates. Each axis is shifted by a perlin lookup of itself
    // divided by 50, times 20, and one of the other axis divided by 7, times 3. The result is then
    // divided by 300.
    return this.cell.noise((x + this.perlin.noise(x / 50.0F) * 20.0F + this.perlin.noise(z / 7.0F) * 3.0F - 3003.0F) / 300.0F, (z + this.perlin.noise(z / 50.0F) * 20.0F + this.perlin.noise(x / 7.0F) * 3.0F) / 300.0F, 0.075D, 1.0F);
  }

  public void prepare() {
  }

  /**
   * Writes one biome id byte per column, with index i at x = i % 16 and z = i / 16. Each column
   * draws from rand, and the byte cast keeps only the low 8 bits of the id.
   */
  public void fillBiomes(byte[] biomes, ChunkData ca) {
    if (this.biomeProvider instanceof IslandBiomeLayer) {
      for (int i = 0; i < 256; i++) {
        Biome b = ca.getBiomeDataArray()[i].getSettings().getNativeBiomes().get(0).getBiome();
        // On island layers, a column above sea level whose first native biome is OCEAN or RIVER
        // takes an id from the first FOREST biome instead.
        if (ca.getHeight(i % 16, (i - i % 16) / 16) > this.ewgWorld.getSettings().getSeaLevel() && (b == Biome.OCEAN || b == Biome.RIVER)) {
          biomes[i] = (byte)this.ewgWorld.getBiomeManager().getBiomeList(BiomeCategory.FOREST).get(0).getSettings().getRandomBiomeId(this.rand);
        } else {
          biomes[i] = (byte)ca.getBiomeDataArray()[i].getSettings().getRandomBiomeId(this.rand);
        }
      }
    } else {
      for (int i = 0; i < 256; i++)
      {
        biomes[i] = (byte)ca.getBiomeDataArray()[i].getSettings().getRandomBiomeId(this.rand);
      }
    }
  }

  /**
   * Takes blended heights and column biomes from computeBiomeNoise and pulls the heights toward
   * each flat area that contains the chunk. It then lets each column's biome build its blocks and
   * returns the same heights array.
   */
  public float[] computeBiomeWeights(ChunkBiomeGenerator bs, int chunkX, int chunkZ, ChunkData ca, Biome2[] biomes, float[] output, float[][] weights, float[][] columnWeights, int[] sample, float[] noise, boolean seed) {
    int i = 0;

    float[] heights = computeBiomeNoise(bs, chunkX << 4, chunkZ << 4, biomes, ca, weights, columnWeights, sample, noise, seed);
    for (FlatArea p : this.ewgWorld.getSettings().getFlatAreas()) {
      if (p.contains(chunkX, chunkZ)) {
        int blockX = chunkX << 4;
        int blockZ = chunkZ << 4;
        for (int x = 0; x < 16; x++) {
          for (int z = 0; z < 16; z++) {
            double intensity = 1.0D - p.getInfluence(this.perlin, blockX + x, blockZ + z);
            int j = x + (z << 4);
            float f = heights[j];
            // Example: height 80, base 64 and influence 0.75 give intensity 0.25, so 64 + 16*0.25
            // = 68. Influence 0 leaves the height unchanged, and several containing areas apply
            // one after another.
            heights[j] = (float)((f - p.baseLevel) * intensity + p.baseLevel);
          }
        }
      }
    }

    for (int x = 0; x < 16; x++) {
      for (int z = 0; z < 16; z++) {
        // The return value of generateColumn is fed into the next call, starting from 0 in x-major
        // order, so reordering these loops changes what each column receives.
        i = biomes[x + (z << 4)].generateColumn(this, ca, i, heights, (chunkX << 4) + x, (chunkZ << 4) + z, x, z);
      }
    }

    return heights;
  }

  public void postGenerate(int chunkX, int chunkZ) {
  }

  // Blends the sampled biomes and writes the column heights into noise, which is returned
  public float[] computeBiomeNoise(ChunkBiomeGenerator bs, int chunkX, int chunkZ, Biome2[] biomes, ChunkData ca, float[][] weights, float[][] columnWeights, int[] sample, float[] noise, boolean seed) {
    // chunkX and chunkZ are block coordinates here. Biome ids are sampled every 8 blocks, from
    // -8*(sampleSize+1) to 8*sampleSize+24 around the chunk origin.
    for (int x = -this.sampleSize; x < this.sampleSize + 5; x++) {
      for (int z = -this.sampleSize; z < this.sampleSize + 5; z++) {
        int i = (x + this.sampleSize) * this.sampleArraySize + (z + this.sampleSize);
        sample[i] = bs.getBiome(chunkX + (x * 8 - 8), chunkZ + (z * 8 - 8)).getId();
      }
    }
    // Five coarse points per axis, at block offsets -8, 0, 8, 16 and 24, occupy the even cells of
    // the 9x9 grid. Each one sums the normalised kernel over the ids around it, so its vector adds
    // up to 1; the ids are used as indexes into 256 slots.
    for (int x = -1; x < 4; x++) {
      for (int z = -1; z < 4; z++) {
        weights[(x * 2 + 2) * 9 + (z * 2 + 2)] = new float[256];
        for (int r = -this.parabolicSize; r <= this.parabolicSize; r++) {
          for (int w = -this.parabolicSize; w <= this.parabolicSize; w++) {
            weights[(x * 2 + 2) * 9 + (z * 2 + 2)][sample[(x + r + this.sampleSize + 1) * this.sampleArraySize + (z + w + this.sampleSize + 1)]] += this.parabolicField[r + this.parabolicSize + (w + this.parabolicSize) * this.parabolicArraySize] / this.parabolicFieldTotal;
          }
        }
      }
    }
    // weights[40] is the coarse point at block (8, 8). Because the vector adds up to 1, at most
    // one biome can exceed 0.6. When one does, the whole chunk takes that biome; otherwise biomes
    // stays null and each column picks its own.
    for (int i = 0; i < 256; i++) {
      if (weights[40][i] > 0.6F) {
        Arrays.fill(biomes, this.ewgWorld.getBiomeList()[i]);
        ca.setBiomeStrength(weights[40][i]);
      }
    }
    // Odd-odd cells of the 9x9 grid take the mean of their four diagonal even-even neighbours.
    for (int x = 0; x < 4; x++) {
      for (int z = 0; z < 4; z++) {
        weights[(x * 2 + 1) * 9 + (z * 2 + 1)] = average(new float[][] {weights[(x * 2) * 9 + (z * 2)], weights[(x * 2 + 2) * 9 + (z * 2)], weights[(x * 2) * 9 + (z * 2 + 2)], weights[(x * 2 + 2) * 9 + (z * 2 + 2)]});
      }
    }
    // Copies 9x9 cell (x+1, z+1) into column cell (4x, 4z). Where the 9x9 cell is never filled
    // (mixed parity), it takes the mean of its four orthogonal neighbours, which are filled.
    for (int x = 0; x < 7; x++) {
      for (int z = 0; z < 7; z++) {
        if ((x % 2 == 0 && z % 2 == 0) || (x % 2 != 0 && z % 2 != 0)) {
          columnWeights[x * 4 * 25 + z * 4] = weights[(x + 1) * 9 + (z + 1)];
        } else {
          columnWeights[x * 4 * 25 + z * 4] = average(new float[][] {weights[x * 9 + (z + 1)], weights[(x + 2) * 9 + (z + 1)], weights[(x + 1) * 9 + z], weights[(x + 1) * 9 + (z + 2)]});
        }
      }
    }
    // Fills the centre of each 4-cell square from its four corners.
    for (int x = 0; x < 6; x++) {
      for (int z = 0; z < 6; z++) {
        columnWeights[(x * 4 + 2) * 25 + (z * 4 + 2)] = average(new float[][] {columnWeights[(x * 4) * 25 + (z * 4)], columnWeights[(x * 4 + 4) * 25 + (z * 4)], columnWeights[(x * 4) * 25 + (z * 4 + 4)], columnWeights[(x * 4 + 4) * 25 + (z * 4 + 4)]});
      }
    }
    // Fills cells 2 apart that have exactly one odd index from their orthogonal neighbours two
    // cells away.
    for (int x = 0; x < 11; x++) {
      for (int z = 0; z < 11; z++) {
        if ((x % 2 != 0 || z % 2 != 0) && (x % 2 == 0 || z % 2 == 0)) {
          columnWeights[(x * 2 + 2) * 25 + (z * 2 + 2)] = average(new float[][] {columnWeights[(x * 2) * 25 + (z * 2 + 2)], columnWeights[(x * 2 + 4) * 25 + (z * 2 + 2)], columnWeights[(x * 2 + 2) * 25 + (z * 2)], columnWeights[(x * 2 + 2) * 25 + (z * 2 + 4)]});
        }
      }
    }
    // Odd cells 3..19 average their diagonal neighbours, so only the chunk's mixed-parity cells
    // are left empty.
    for (int x = 0; x < 9; x++) {
      for (int z = 0; z < 9; z++) {
        columnWeights[(x * 2 + 3) * 25 + (z * 2 + 3)] = average(new float[][] {columnWeights[(x * 2 + 2) * 25 + (z * 2 + 2)], columnWeights[(x * 2 + 4) * 25 + (z * 2 + 2)], columnWeights[(x * 2 + 2) * 25 + (z * 2 + 4)], columnWeights[(x * 2 + 4) * 25 + (z * 2 + 4)]});
      }
    }
    // Fills the chunk's mixed-parity cells from neighbours one cell away, after which every column
    // has a full weight vector.
    for (int x = 0; x < 16; x++) {
      for (int z = 0; z < 16; z++) {
        if ((x % 2 != 0 || z % 2 != 0) && (x % 2 == 0 || z % 2 == 0)) {
          columnWeights[(x + 4) * 25 + (z + 4)] = average(new float[][] {columnWeights[(x + 3) * 25 + (z + 4)], columnWeights[(x + 5) * 25 + (z + 4)], columnWeights[(x + 4) * 25 + (z + 3)], columnWeights[(x + 4) * 25 + (z + 5)]});
        }
      }
    }

    float height = 0.0F;
    float iteration = 0.0F;
    // Index of the last AquaticBiome in the biome list, or -1. It stays -1 for the vanilla
    // generator.
    int aquaticIndex = -1;

    if (!(bs instanceof VanillaChunkGenerator)) {
      for (int i = 0; i < 256; i++) {
        if (this.ewgWorld.getBiomeList()[i] instanceof AquaticBiome) {
          aquaticIndex = i;
        }
      }
    }
    // mem persists across columns, so with rough fading one column's noise x offset uses the
    // previous column's draw.
    int z = 0; int mem = 0;
    for (int x = 0; x < 16; x++) {
      for (z = 0; z < 16; z++) {
        // A null biome means the chunk centre had no dominant biome, so this column picks one by a
        // weighted threshold.
        boolean blend = (biomes[x + (z << 4)] == null);
        if (blend) {
          height = 0.0F;
          int prevMem = mem; if (this.ewgWorld.getSettings().isRoughFading()) mem = this.rand
                .nextInt(5);
          float scale = 0.1F + this.perlin.noise((chunkX + x + prevMem) / 10.0F, (chunkZ + z + mem) / 15.0F) * 0.2F;
          // The threshold is 0.1 + 0.2*noise, clamped to [0, 0.99999]. With rough fading on, each
          // blending column draws one extra rand value.
          iteration = (scale < 0.0F) ? 0.0F : ((scale > 0.99999F) ? 0.99999F : scale);
        }
        // Queried at the chunk's origin, so every column uses the same maximum.
        float maxHeight = bs.getMaxHeight(chunkX, chunkZ);

        float heightFloat = 0.0F;

        float strength = bs.getStrength(chunkX + x, chunkZ + z);

        int index = x + (z << 4);

        Biome2 biome = this.biomeProvider.getBiome(chunkX + x, chunkZ + z);
        // tot sums the weights of blendable biomes only, and totalWeight = strength * tot²; for
        // example, strength 1 and tot 0.5 give 0.25.
        double tot = 0.0D;
        for (int i = 0; i < 256; 
          i++) {
          if (columnWeights[(x + 4) * 25 + (z + 4)][i] > 0.0F && this.ewgWorld.getBiomeList()[i].getSettings().isBlendable()) tot += columnWeights[(x + 4) * 25 + (z + 4)][i];
        }
        
        float totalWeight = (float)(strength * (tot * tot));
        // Multiplies the aquatic weight by 1.4 and divides all weights by 1 + 0.4*old, which keeps
        // the total unchanged. Example: 0.5/0.5 becomes 0.7/0.5, then about 0.583/0.417. These
        // writes also change the 0.2 check in generateChunkWithSeed.
        if (!(bs instanceof VanillaChunkGenerator) && aquaticIndex >= 0) {
          double inc = 0.4F + 1.0F;
          double temp = columnWeights[(x + 4) * 25 + (z + 4)][aquaticIndex];
          columnWeights[(x + 4) * 25 + (z + 4)][aquaticIndex] = (float)(temp * inc);
          double subtr = 1.0F + columnWeights[(x + 4) * 25 + (z + 4)][aquaticIndex] - temp;
          for (int i = 0; i < 256; i++) {
            columnWeights[(x + 4) * 25 + (z + 4)][i] = (float)(columnWeights[(x + 4) * 25 + (z + 4)][i] / subtr);
          }
        }
        for (int i = 0; i < 256;
          i++)
        {
          if (columnWeights[(x + 4) * 25 + (z + 4)][i] > 0.0F) {
            // Adds weights in id order; the first biome that pushes the running sum past the
            // threshold is picked, and height = 2 stops further picks. Example: 0.3 for id 3 and
            // 0.7 for id 7 with a threshold of 0.4 picks id 7.
            if (blend && height <= 1.0F) {
              height += columnWeights[(x + 4) * 25 + (z + 4)][i];
              if (height > iteration) {
                biomes[x + (z << 4)] = this.ewgWorld.getBiomeList()[i];
                height = 2.0F;
              }
            }
            float w = columnWeights[(x + 4) * 25 + (z + 4)][i];
            // Only the first matching region scales the weight
            for (FlatArea br : this.ewgWorld.getSettings().getFlatAreas()) {
              // chunkX is a block coordinate here, so >> 4 turns it back into a chunk coordinate
              // for contains.
              if (br.contains(chunkX >> 4, chunkZ >> 4)) {
                w *= (float)(1.0D - br.getInfluence(this.perlin, chunkX + x, chunkZ + z));
                break;
              }
            }
            
            // Each biome's height is weighted by its column weight before the flat-area factor;
            // that factor reaches getHeight only through w.
            heightFloat += bs.modifyHeight(this.ewgWorld
              .getBiomeList()[i], chunkX + x, chunkZ + z, totalWeight, this.ewgWorld
              .getBiomeList()[i].getGen().getHeight(chunkX + x, chunkZ + z, maxHeight, w, totalWeight + 1.0F, this.cell, this.perlin, ca)) * columnWeights[(x + 
                
                4) * 25 + (z + 4)][i];
          }
        }
        if (this.ewgWorld.hasTransformer()) {
          heightFloat = this.ewgWorld.applyTransformer(heightFloat, chunkX + x, chunkZ + z);
        }
        // The provider's own biome for the column wins when both it and the blended biome are
        // blendable.
        if (biome.getSettings().isBlendable() && biomes[index].getSettings().isBlendable()) {
          biomes[index] = biome;
        }
        // Below sea level - 20, the column takes the second RIVER biome when at least two exist.
        // The next check can still swap it for riverBiome if it is a RiverBiome and lies below sea
        // level.
        if (heightFloat < this.ewgWorld.getSettings().getSeaLevel() - 20 && this.ewgWorld.getBiomeManager().getBiomeList(BiomeCategory.RIVER).size() > 1) {
          biomes[index] = this.ewgWorld.getBiomeManager().getBiomeList(BiomeCategory.RIVER).get(1);
        }
        if (heightFloat < this.ewgWorld.getSettings().getSeaLevel() && biomes[index] instanceof RiverBiome) {
          biomes[index] = this.riverBiome;
        }
        noise[index] = heightFloat;
      }
    }
    return noise;
  }

  /**
   * Averages four 256-slot vectors. Each positive entry contributes a quarter of its value, so a
   * biome present in only one input ends up quartered.
   */
  public float[] average(float[][] weights) {
    float[] blur = new float[256];
    for (int i = 0; i < 256; i++) {
      for (int x = 0; x < 4; x++) {
        if (weights[x][i] > 0.0F) {
          blur[i] += weights[x][i] / 4.0F;
        }
      }
    }
    return blur;
  }

  /**
   * Stores the heights, then for each column paints the surface and lays bedrock. output is the
   * same heights array built by computeBiomeWeights.
   */
  public void replaceSurface(int chunkX, int chunkZ, ChunkData ca, Biome2[] biomes, float[] output) {
    // HashBasedTable is not thread-safe, so writes lock the table object itself; setNoiseTbl
    // changes which object is locked.
    synchronized (this.noiseTbl) {
      this.noiseTbl.put(chunkX, chunkZ, output);
    }
    // Index 122 is column x = 10, z = 7; its biome is compared with riverBiome for every column
    // below.
    Biome2 b = biomes[122];

    Biome2[] biomesClone = biomes.clone();

    if (b.getSettings().isUseRivers() && this.riverBiome != null && this.biomeProvider
            .getStrength(chunkX << 4, chunkZ << 4) != 0.0F && output[0] < this.ewgWorld
            .getConfig().getSeaLevel()) for (int x = 0; x < 16; x++) {
      for (int z = 0; z < 16; z++) {
        Biome2 biome = biomes[x + (z << 4)];
        float strength = -this.biomeProvider.getStrength((chunkX << 4) + x, (chunkZ << 4) + z);
        float height = output[x + (z << 4)];
        if (biome.getSettings().isUseRivers() && this.riverBiome != null && strength != 0.0F && height < this.ewgWorld
                .getConfig().getSeaLevel()) {}
      }
    }
    for (int x = 0; x < 16; x++) {
      for (int z = 0; z < 16; z++) {
        Biome2 biome = biomesClone[x + (z << 4)];

        float strength = -this.biomeProvider.getStrength((chunkX << 4) + x, (chunkZ << 4) + z);
        float height = output[x + (z << 4)];
        if (biome.getSettings().isUseRivers() && this.riverBiome != null && strength != 0.0F && height < this.ewgWorld
                .getConfig().getSeaLevel()) {}

        // When that sample column holds the river biome, native painting is skipped and the
        // overlay always runs. Otherwise the overlay runs only if native painting returns false.
        // strength is the provider's strength, negated.
        if (b == this.riverBiome || !biome.applyNativePainting(chunkX, chunkZ, ca, x, z)) {
          biome.getOverlay().generate(ca, (chunkX << 4) + x, (chunkZ << 4) + z, x, z, this.bukkitWorld, this.rand, this.perlin, this.cell, output, strength);
        }
        Material belowBase = Material.BEDROCK;
        int absBaseX = Math.abs((chunkX << 4) > 0 ? (chunkX << 4) : (chunkX << 4) - 16);
        int absBaseZ = Math.abs((chunkZ << 4) > 0 ? (chunkZ << 4) : (chunkZ << 4) - 16);

        // Fills layers 0 to bedrockLevel - 1. Non-flat bedrock adds four blocks at bedrockLevel
        // plus 0..1, 0..2, 0..3 and 0..4, drawing four rand values per column.
        for (int i = 0; i < this.ewgWorld.getSettings().getBedrockLevel(); i++) {
          ca.setBlock(x, i, z, belowBase);
        }
        if (!this.ewgWorld.getSettings().isFlatBedrock()) {
          ca.setBlock(x, this.ewgWorld.getSettings().getBedrockLevel() + this.rand.nextInt(2), z, belowBase);
          ca.setBlock(x, this.ewgWorld.getSettings().getBedrockLevel() + this.rand.nextInt(3), z, belowBase);
          ca.setBlock(x, this.ewgWorld.getSettings().getBedrockLevel() + this.rand.nextInt(4), z, belowBase);
          ca.setBlock(x, this.ewgWorld.getSettings().getBedrockLevel() + this.rand.nextInt(5), z, belowBase);
        }
      }
    }
  }

  public boolean isEnvironment(World.Environment environment) {
    return (this.ewgWorld.getEnvironment() == environment);
  }



  /**
   * These return fixed answers: spawning allowed, spawn height 0, every chunk generatable and no
   * smoothing; populate does nothing.
   */
  public boolean isSpawnable() {
    return true;
  }

  public int getSpawnHeight() {
    return 0;
  }

  public String getName() {
    return "EpicWorldGenerator";
  }

  public boolean canGenerateChunk(int chunkX, int chunkZ) {
    return true;
  }

  public void populate(Chunk bukkitChunk, int chunkX, int chunkZ) {}

  public boolean shouldSmooth() {
    return false;
  }

  // XORs the characters from the end with two alternating keys
  public static String decodeString(String s) {
    int i = (2 ^ 5) << 4 ^ 5 << 1;
    int i2 = s.length();
    char[] c = new char[i2];
    int j = (2 ^ 5) << 4 ^ (3 ^ 5) << 1;
    // Walks down from the last character in pairs: the higher index of each pair is XORed with j
    // and the one below with i. With an odd length, the first character gets j, and the output has
    // the same length as s.
    for (int i1 = i2 - 1; i1 >= 0; i1--) {
      int j1 = i1;
      char c1 = s.charAt(j1);
      i1--;
      c[j1] = (char)(c1 ^ j);
      if (i1 < 0)
        break;
      int j2 = i1;
      char c2 = s.charAt(j2);
      c[j2] = (char)(c2 ^ i);
    }
    return new String(c);
  }



  public Random getRand() {
    return this.rand;
  }



  public AbstractWorldGenerator getEwgWorld() {
    return this.ewgWorld;
  }



  public ChunkBiomeGenerator getBiomeProvider() {
    return this.biomeProvider;
  }



  /**
   * Returns the same object as getRand.
   */
  public Random getRandom() {
    return this.rand;
  }



  public Random getRand2() {
    return this.rand2;
  }



  public World getBukkitWorld() {
    return this.bukkitWorld;
  }



  public ChunkPrimer getPerlin() {
    return this.perlin;
  }



  public BiomeRandom getCell() {
    return this.cell;
  }



  public int getSampleSize() {
    return this.sampleSize;
  }



  public int getSampleArraySize() {
    return this.sampleArraySize;
  }



  public int getParabolicSize() {
    return this.parabolicSize;
  }



  public int getParabolicArraySize() {
    return this.parabolicArraySize;
  }



  /**
   * Returns the internal array itself, so writing to it changes all later blending.
   */
  public float[] getParabolicField() {
    return this.parabolicField;
  }



  public float getParabolicFieldTotal() {
    return this.parabolicFieldTotal;
  }



  public boolean isGrid() {
    return this.grid;
  }



  public int getGridSize() {
    return this.gridSize;
  }



  public int getGridSpace() {
    return this.gridSpace;
  }



  public ArrayList<ChunkPopulator> getStructureGenerators() {
    return this.structureGenerators;
  }



  public StructureGen getGen() {
    return this.gen;
  }



  public Biome2 getRiverBiome() {
    return this.riverBiome;
  }



  public Material getWater() {
    return this.water;
  }



  public Table<Integer, Integer, float[]> getNoiseTbl() {
    return this.noiseTbl;
  }



  public TerrainBiome getBTerrain() {
    return this.bTerrain;
  }



  /**
   * Changing the total changes the normalisation, so coarse weights would no longer add up to 1.
   */
  public void setParabolicFieldTotal(float parabolicFieldTotal) {
    this.parabolicFieldTotal = parabolicFieldTotal;
  }



  public void setRiverBiome(Biome2 riverBiome) {
    this.riverBiome = riverBiome;
  }



  public void setWater(Material water) {
    this.water = water;
  }



  public void setNoiseTbl(Table<Integer, Integer, float[]> noiseTbl) {
    this.noiseTbl = noiseTbl;
  }



  public void setBTerrain(TerrainBiome bTerrain) {
    this.bTerrain = bTerrain;
  }



  /**
   * Compares every field in turn after a canEqual check. The Random fields compare by identity,
   * because Random keeps Object's equals.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this)
      return true;
    if (!(o instanceof ChunkGeneratorHandle))
      return false;
    ChunkGeneratorHandle other = (ChunkGeneratorHandle)o;
    if (!other.canEqual(this))
      return false;
    Object this$ewgWorld = getEwgWorld(), other$ewgWorld = other.getEwgWorld(); if ((this$ewgWorld == null) ? (other$ewgWorld != null) : !this$ewgWorld.equals(other$ewgWorld))
      return false;
    Object this$biomeProvider = getBiomeProvider(), other$biomeProvider = other.getBiomeProvider(); if ((this$biomeProvider == null) ? (other$biomeProvider != null) : !this$biomeProvider.equals(other$biomeProvider))
      return false;
    Object this$rand = getRandom(), other$rand = other.getRandom(); if ((this$rand == null) ? (other$rand != null) : !this$rand.equals(other$rand))
      return false;
    Object this$rand2 = getRand2(), other$rand2 = other.getRand2(); if ((this$rand2 == null) ? (other$rand2 != null) : !this$rand2.equals(other$rand2))
      return false;
    Object this$bukkitWorld = getBukkitWorld(), other$bukkitWorld = other.getBukkitWorld(); if ((this$bukkitWorld == null) ? (other$bukkitWorld != null) : !this$bukkitWorld.equals(other$bukkitWorld))
      return false;
    Object this$perlin = getPerlin(), other$perlin = other.getPerlin(); if ((this$perlin == null) ? (other$perlin != null) : !this$perlin.equals(other$perlin))
      return false;
    Object this$cell = getCell(), other$cell = other.getCell(); if ((this$cell == null) ? (other$cell != null) : !this$cell.equals(other$cell))
      return false;
    if (getSampleSize() != other.getSampleSize())
      return false; 
    if (getSampleArraySize() != other.getSampleArraySize())
      return false; 
    if (getParabolicSize() != other.getParabolicSize())
      return false; 
    if (getParabolicArraySize() != other.getParabolicArraySize())
      return false; 
    if (!Arrays.equals(getParabolicField(), other.getParabolicField())) return false; 
    if (Float.compare(getParabolicFieldTotal(), other.getParabolicFieldTotal()) != 0)
      return false; 
    if (isGrid() != other.isGrid())
      return false; 
    if (getGridSize() != other.getGridSize())
      return false; 
    if (getGridSpace() != other.getGridSpace())
      return false; 
    Object this$structureGenerators = getStructureGenerators(), other$structureGenerators = other.getStructureGenerators(); if ((this$structureGenerators == null) ? (other$structureGenerators != null) : !this$structureGenerators.equals(other$structureGenerators))
      return false;
    Object this$gen = getGen(), other$gen = other.getGen(); if ((this$gen == null) ? (other$gen != null) : !this$gen.equals(other$gen))
      return false;
    Object this$riverBiome = getRiverBiome(), other$riverBiome = other.getRiverBiome(); if ((this$riverBiome == null) ? (other$riverBiome != null) : !this$riverBiome.equals(other$riverBiome))
      return false;
    Object this$water = getWater(), other$water = other.getWater(); if ((this$water == null) ? (other$water != null) : !this$water.equals(other$water))
      return false;
    Object this$noiseTbl = getNoiseTbl(), other$noiseTbl = other.getNoiseTbl(); if ((this$noiseTbl == null) ? (other$noiseTbl != null) : !this$noiseTbl.equals(other$noiseTbl))
      return false;
    Object this$bTerrain = getBTerrain(), other$bTerrain = other.getBTerrain();
    return !((this$bTerrain == null) ? (other$bTerrain != null) : !this$bTerrain.equals(other$bTerrain));
  }



  public boolean canEqual(Object other) {
    return other instanceof ChunkGeneratorHandle;
  }



  /**
   * Hashes the same fields as equals, with multiplier 59, 43 for null and 79/97 for true/false.
   */
  @Override
  public int hashCode() {
    int PRIME = 59;
    int result = 1;
    Object $ewgWorld = getEwgWorld();
    result = result * 59 + (($ewgWorld == null) ? 43 : $ewgWorld.hashCode());
    Object $biomeProvider = getBiomeProvider();
    result = result * 59 + (($biomeProvider == null) ? 43 : $biomeProvider.hashCode());
    Object $rand = getRandom();
    result = result * 59 + (($rand == null) ? 43 : $rand.hashCode());
    Object $rand2 = getRand2();
    result = result * 59 + (($rand2 == null) ? 43 : $rand2.hashCode());
    Object $bukkitWorld = getBukkitWorld();
    result = result * 59 + (($bukkitWorld == null) ? 43 : $bukkitWorld.hashCode());
    Object $perlin = getPerlin();
    result = result * 59 + (($perlin == null) ? 43 : $perlin.hashCode());
    Object $cell = getCell();
    result = result * 59 + (($cell == null) ? 43 : $cell.hashCode());
    result = result * 59 + getSampleSize();
    result = result * 59 + getSampleArraySize();
    result = result * 59 + getParabolicSize();
    result = result * 59 + getParabolicArraySize();
    result = result * 59 + Arrays.hashCode(getParabolicField());
    result = result * 59 + Float.floatToIntBits(getParabolicFieldTotal());
    result = result * 59 + (isGrid() ? 79 : 97);
    result = result * 59 + getGridSize();
    result = result * 59 + getGridSpace();
    Object $structureGenerators = getStructureGenerators();
    result = result * 59 + (($structureGenerators == null) ? 43 : $structureGenerators.hashCode());
    Object $gen = getGen();
    result = result * 59 + (($gen == null) ? 43 : $gen.hashCode());
    Object $riverBiome = getRiverBiome();
    result = result * 59 + (($riverBiome == null) ? 43 : $riverBiome.hashCode());
    Object $water = getWater();
    result = result * 59 + (($water == null) ? 43 : $water.hashCode());
    Object $noiseTbl = getNoiseTbl();
    result = result * 59 + (($noiseTbl == null) ? 43 : $noiseTbl.hashCode());
    Object $bTerrain = getBTerrain();
    return result * 59 + (($bTerrain == null) ? 43 : $bTerrain.hashCode());
  }



  @Override
  public String toString() {
    // The label reads EpicChunkProvider rather than the class name, and the kernel and noise table
    // are printed in full.
    return "EpicChunkProvider(ewgWorld=" + getEwgWorld() + getBiomeProvider() + ", rand=" + getRandom() + ", rand2=" + getRand2() + ", bukkitWorld=" + getBukkitWorld() + ", perlin=" + getPerlin() + ", cell=" + getCell() + ", sampleSize=" + getSampleSize() + ", sampleArraySize=" + getSampleArraySize() + ", parabolicSize=" + getParabolicSize() + ", parabolicArraySize=" + getParabolicArraySize() + ", parabolicField=" + Arrays.toString(getParabolicField()) + ", parabolicFieldTotal=" + getParabolicFieldTotal() + ", grid=" + isGrid() + ", gridSize=" + getGridSize() + ", gridSpace=" + getGridSpace() + ", structureGenerators=" + getStructureGenerators() + ", gen=" + getGen() + ", riverBiome=" + getRiverBiome() + ", water=" + getWater() + ", noiseTbl=" + getNoiseTbl() + ", bTerrain=" + getBTerrain() + ")";
  }
}
