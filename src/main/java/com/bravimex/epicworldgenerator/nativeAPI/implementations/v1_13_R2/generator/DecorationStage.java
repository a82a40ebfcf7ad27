/*
 * Names the vanilla decoration stages a biome's settings can switch on.
 */
package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2.generator;

public enum DecorationStage {
    UNDERGROUND_STRUCTURES, UNDERGROUND_DECORATION, SURFACE_STRUCTURES, VEGETAL_DECORATION, TOP_LAYER_MODIFICATION, RAW_GENERATION;
}
