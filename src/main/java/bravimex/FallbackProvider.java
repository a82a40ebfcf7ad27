/*
 * Subclasses supply tree kinds with chances, a minimum height and a per-structure hook.
 * createStructures expands each kind into every tree structure registered under that name. Each
 * one is stamped with the kind's chance as its density and given this provider's height range.
 * prepareStructure hands each structure to configure.
 */
package bravimex;

import com.bravimex.epicworldgenerator.structures.StructureSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A biome's trees: the registered tree structures of each named kind, with the kind's chance and
 * the provider's height range.
 */
public abstract class FallbackProvider extends AbstractStructureGenerator {
    protected final Biome2 biome;

    public FallbackProvider(AbstractWorldGenerator world, EpicBiomeSettings terrain, Biome2 biome) {
        super(world, terrain);
        this.biome = biome;
    }

    /**
     * Keys are tree kind names looked up in the registered tree structures, and values become
     * densities.
     */
    public abstract HashMap<String, Double> getStructureChances();

    public abstract int getMinHeight();

    public abstract void configure(StructureSettings settings);

    @Override
    public List<StructureSettings> createStructures() {
        List<StructureSettings> list = new ArrayList<>();
        for (Map.Entry<String, Double> chance : getStructureChances().entrySet()) {
            // Every structure of one kind gets the same density and height range; a kind with no
            // registered structures adds nothing.
            for (StructureSettings settings : WorldGeneratorSettings.getTreeStructures(chance.getKey())) {
                settings.setDensity(chance.getValue());
                settings.setMinY(getMinHeight());
                settings.setMaxY(getMaxHeight());
                list.add(settings);
            }
        }
        return list;
    }

    @Override
    public void prepareStructure(StructureSettings structure) {
        configure(structure);
    }
}
