package bravimex;

import com.bravimex.epicworldgenerator.structures.StructureSettings;

import java.util.List;

/**
 * Serves a list of structure settings that is already prepared, e.g. one read from a biome file.
 */
public class SpecialStructureGenerator extends AbstractStructureGenerator {
    private final List<StructureSettings> list;

    public SpecialStructureGenerator(AbstractWorldGenerator world, EpicBiomeSettings terrain, List<StructureSettings> list) {
        super(world, terrain);
        this.list = list;
    }

    @Override
    public List<StructureSettings> createStructures() {
        return list;
    }

    @Override
    public void prepareStructure(StructureSettings structure) {
    }
}
