package bravimex;

/**
 * Kind of a biome; the world settings give each kind (except RIVER) a share of the map.
 */
public enum BiomeCategory {
    AQUATIC, FOREST, GRASSLAND, ISLANDS, RIVER
}
