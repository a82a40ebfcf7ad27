/*
 * Lists where a structure comes from; StructureSettings defaults its provider to EWG.
 */
package com.bravimex.epicworldgenerator.structures;

import java.io.Serializable;

public enum StructureProvider implements Serializable {
    MINECRAFT, EWG, SCHEMATIC;
}
