/*
 * Pairs the islandCraftBiome name with the ewgBiome name in a serializable value whose public
 * fields stay mutable.
 */
package bravimex;

import java.io.Serializable;

public final class BiomeMapping implements Serializable {
    public BiomeMapping(final String islandCraftBiome, final String ewgBiome) {
        this.islandCraftBiome = islandCraftBiome;
        this.ewgBiome = ewgBiome;
    }
    
    public String islandCraftBiome;
    public String ewgBiome;
}
