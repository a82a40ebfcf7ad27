package bravimex;

/**
 * Post-processing step of a world between two configurations; nothing in the plugin reaches it
 * (AbstractWorldGenerator.runPostProcessing has no caller), so it only records that it ran.
 */
public class IslandGenerator {
    private boolean generated;

    public IslandGenerator(AbstractWorldGenerator world, BiomeSource from, BiomeSource to) {
    }

    public boolean isGenerated() {
        return generated;
    }

    public void generate() {
        generated = true;
    }
}
