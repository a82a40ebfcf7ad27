package bravimex;

/**
 * A river biome; its columns below sea level become the world's river biome.
 */
public abstract class RiverBiome extends Biome2 {
    public RiverBiome(AbstractWorldGenerator ewgWorld) {
        super(ewgWorld);
    }

    @Override
    public boolean isRiver() {
        return true;
    }
}
