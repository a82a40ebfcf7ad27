package bravimex;

/**
 * The structure generation of a chunk generator's world (ChunkGeneratorHandle.getGen); it keeps no state.
 */
public class StructureGen {
    public StructureGen(AbstractWorldGenerator world) {
    }
}
