/*
 * Defines an island biome named Stone Island whose fresh default settings come from BaseBiome with
 * the ISLANDS category and a base height of 50.
 */
package bravimex;

public final class StoneIsland extends BaseBiome {
    public StoneIsland(AbstractWorldGenerator ewgWorld) {
        super(ewgWorld);
    }
    @Override
    public String getName() {
        return "Stone Island";
    }
    @Override
    public EpicBiomeSettings createBiomeSettings() {
        EpicBiomeSettings biomeSettings = super.createBiomeSettings();
        biomeSettings.setBiomeType(BiomeCategory.ISLANDS);
        biomeSettings.setBaseHeight(50);
        return biomeSettings;
    }
}
