package bravimex;

import com.bravimex.epicworldgenerator.structures.Structure;

/**
 * A structure the server itself supplies by name (NativeBridge.loadStructure).
 */
public abstract class WorldGenSettings implements Structure {
}
