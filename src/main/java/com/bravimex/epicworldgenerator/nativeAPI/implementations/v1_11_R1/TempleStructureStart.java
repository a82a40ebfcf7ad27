package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_11_R1;

import net.minecraft.server.v1_11_R1.StructureStart;

/**
 * The structure start registered for StructureKind.TEMPLE (NMSImplementation.registerStructureStarts).
 */
public class TempleStructureStart extends StructureStart {
}
