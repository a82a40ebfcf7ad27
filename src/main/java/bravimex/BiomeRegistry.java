/*
 * Keeps two lists in insertion order: the biome classes to build and the biome instances that have
 * been registered. getBiomes and getBiomeList both return the same live list, so changes a caller
 * makes show up here. getBiomeList(category) builds a new filtered list on each call.
 */
package bravimex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The biome classes a world generator builds and the biomes it registered, in registration order.
 */
public class BiomeRegistry implements Serializable {
    private final List<Class<? extends Biome2>> biomeClasses = new ArrayList<>();
    private final List<Biome2> biomes = new ArrayList<>();

    public BiomeRegistry(AbstractWorldGenerator world) {
    }

    public void addBiomeClass(Class<? extends Biome2> biomeClass) {
        biomeClasses.add(biomeClass);
    }

    public List<Class<? extends Biome2>> getBiomeClasses() {
        return biomeClasses;
    }

    public void addBiome(Biome2 biome) {
        biomes.add(biome);
    }

    public List<Biome2> getBiomes() {
        return biomes;
    }

    public List<Biome2> getBiomeList() {
        return biomes;
    }

    /**
     * Compares with ==, so passing null returns the biomes that have no category.
     */
    public List<Biome2> getBiomeList(BiomeCategory category) {
        List<Biome2> list = new ArrayList<>();
        for (Biome2 biome : biomes) {
            if (biome.getCategory() == category) {
                list.add(biome);
            }
        }
        return list;
    }
}
