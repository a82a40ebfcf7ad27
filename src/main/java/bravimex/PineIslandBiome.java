/*
 * Defines the biome named Pine Island, whose settings place it in the ISLANDS category with weight
 * 60.
 */
package bravimex;

public final class PineIslandBiome extends BaseBiome {

    public PineIslandBiome(AbstractWorldGenerator parent) {
        super(parent);
    }

    @Override
    public String getName() {
        return "Pine Island";
    }

    @Override
    public BiomeType createBiomeSettings() {
        // The cast throws ClassCastException unless the base settings are a BiomeType.
        BiomeType config = (BiomeType) super.createBiomeSettings();
        config.setCategory(BiomeCategory.ISLANDS);
        config.setWeight(60);
        return config;
    }
}
