/*
 * Replaces the base biome of low-lying columns with one produced by an IslandCraft biome generator
 * and passed through BiomeMappings. This layer's height is the base height minus 5. getBiome and
 * getIslandWeight both test that lowered height against sea level minus 5, so a column qualifies
 * exactly when its base height is below sea level. When the ISLANDS percentage is exactly 1, every
 * column qualifies.
 */
package bravimex;

import com.github.hoqhuuep.islandcraft.api.ICBiome;
import com.github.hoqhuuep.islandcraft.nms.BiomeGenerator;

public final class IslandBiomeLayer extends BiomeLayer {

    private final BiomeGenerator generator;
    private final BiomeMappings biomeMapper;
    private final boolean allIslands;

    public IslandBiomeLayer(AbstractWorldGenerator world, BiomeGenerator generator, BiomeMappings biomeMapper) {
        super(world);
        this.generator = generator;
        this.biomeMapper = biomeMapper;
        // Mappings are applied to the world once, at construction, before any biome lookup.
        this.biomeMapper.applyMappings(world);
        allIslands = getWorld().getSettings().getBiomeTypes().get(BiomeCategory.ISLANDS).percentage == 1;
    }

    @Override
    public Biome2 getBiome(int x, int z) {
        float h = getHeight(x, z);
        // Example: with sea level 64 and base height 60, h is 55, which is below 59, so the island
        // branch runs.
        if ((allIslands || h < getWorld().getConfig().getSeaLevel() - 5)) {

            final ICBiome biome = generator.generateBiome(x, z);
            // An IslandCraft biome without an EWG biome keeps the base biome.
            final Biome2 mapped = biomeMapper.getBiomeMapping(biome);
            return mapped != null ? mapped : super.getBiome(x, z);
        } else {
            return super.getBiome(x, z);
        }
    }

    @Override
    public float getIslandWeight(int x, int z) {
        float h = getHeight(x, z);
        if ((allIslands || h < getWorld().getConfig().getSeaLevel() - 5)) {
            // Every qualifying column gets full island weight.
            return 1;
        } else {
            return super.getIslandWeight(x, z);
        }
    }

    @Override
    public float getHeight(int x, int z) {
        return super.getHeight(x, z) - 5f;
    }
}
