package bravimex;

/**
 * The structure generation state of a chunk generator's world.
 */
public class StructureGen {
    private final AbstractWorldGenerator world;

    public StructureGen(AbstractWorldGenerator world) {
        this.world = world;
    }
}
