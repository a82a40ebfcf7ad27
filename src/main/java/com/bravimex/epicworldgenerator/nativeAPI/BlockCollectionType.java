/*
 * Thirteen serializable tags that ChunkData.addBlockCollection stores against an "x:z" coordinate
 * key.
 */
package com.bravimex.epicworldgenerator.nativeAPI;

import java.io.Serializable;

public enum BlockCollectionType implements Serializable
{
    SURFACE,
    GROUND,
    CLIFF,
    SUBCLIFF,
    BEACH,
    SLABS,
    STAIRS,
    RIVER,
    INCLINATION,
    OCEAN,
    FLOWERS,
    PATH,
    FARMLAND;
}
