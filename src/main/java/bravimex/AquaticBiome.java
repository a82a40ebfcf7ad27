package bravimex;

/**
 * A water biome; biome sources other than the vanilla one give it extra weight when blending.
 */
public abstract class AquaticBiome extends Biome2 {
    public AquaticBiome(AbstractWorldGenerator ewgWorld) {
        super(ewgWorld);
    }
}
