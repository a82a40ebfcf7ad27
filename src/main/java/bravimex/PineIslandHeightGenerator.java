/*
 * Builds pine island terrain height. A coarse Voronoi sample and noise are shaped into a base,
 * which is grown roughly quadratically and given detail scaled by its size. The result is then
 * added on top of a floor.
 */
package bravimex;

import com.bravimex.epicworldgenerator.nativeAPI.ChunkData;

public final class PineIslandHeightGenerator extends HeightGenerator {

    public PineIslandHeightGenerator(Biome2 biome, WorldGeneratorSettings settings) {
        super(biome, settings);
    }

    @Override
    public float getHeight(int x, int z, float islandWeight, float manipulatedWeight, float oceanLevel, BiomeRandom voronoiDiagram, ChunkPrimer noiseGenerator, ChunkData chunkData) {
        float height = 15.0f -
                (voronoiDiagram.sample(x / 500., z / 500., 1.0) * 42f + noiseGenerator.noise(x / 30f, z / 30f) * 2f);

        height = height < 0 ? 0 : height;

        height = height < 0 ? 0 : height;

        // This equals h + 0.32h², so h = 10 becomes 42.
        height = height + 0.4f * height * (0.4f * height * 2);

        if (height > 10) {
            // Detail grows with height above 10 and stops growing at 30 once height reaches 55; h
            // = 42 gives about 21.3.
            float modifier = (height - 10) / 1.5f;
            modifier = modifier > 30 ? 30 : modifier;
            height = height + voronoiDiagram.sample(x / 25., z / 25., 1.0) * modifier;
        }

        height = height + noiseGenerator.noise(x / 18f, z / 18f) * 3;
        height = height + noiseGenerator.noise(x / 8f, z / 8f) * 2;

        // The floor is sea level minus 50 but never below 18: sea level 64 gives 18 and 80 gives
        // 30. A manipulatedWeight of 0 leaves only the floor.
        return Math.max(getSettings().getSeaLevel() - 50, 18) + height * manipulatedWeight;
    }
}
