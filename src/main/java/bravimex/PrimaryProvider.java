/*
 * Structure generator whose structures are the list from the subclass's getObjects. configure is a
 * per-structure hook that does nothing unless overridden.
 */
package bravimex;

import com.bravimex.epicworldgenerator.structures.StructureSettings;

import java.util.List;

/**
 * A biome's decorations, listed by getObjects.
 */
public abstract class PrimaryProvider extends AbstractStructureGenerator {
    public PrimaryProvider(AbstractWorldGenerator world, EpicBiomeSettings terrain) {
        super(world, terrain);
    }

    public abstract List<StructureSettings> getObjects();

    public void configure(StructureSettings settings) {
    }

    @Override
    public List<StructureSettings> createStructures() {
        return getObjects();
    }

    @Override
    public void prepareStructure(StructureSettings structure) {
        configure(structure);
    }
}
