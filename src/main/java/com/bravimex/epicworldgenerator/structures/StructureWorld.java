/*
 * Abstract block access that structures write through: subclasses report chunk and region
 * readiness, set, read and clear blocks, give column heights and fill regions. decodeString is a
 * static helper that reverses a per-character XOR with two alternating keys.
 */
package com.bravimex.epicworldgenerator.structures;

import org.bukkit.Material;

public abstract class StructureWorld {
    public abstract boolean isChunkLoaded(int chunkX, int chunkZ);
    public abstract boolean isRegionReady(int chunkX, int chunkZ, boolean checkOnly);

    public abstract void setBlock(int x, int y, int z, Material m, boolean applyPhysics);
    public abstract void setBlockWithFlags(int x, int y, int z, Material m, boolean applyPhysics, int flags);

    public abstract Material getBlock(int x, int y, int z);
    public abstract void clearBlock(int x, int y, int z);
    public abstract int getHeight(int x, int z);
    public abstract void fillRegion(int x, int y, int z, int x2, int z2, boolean clear);
    public abstract void placeBlock(int x, int y, int z, Material m, boolean applyPhysics);

    public static String decodeString(String encoded) {
        int nibbleMask = 4 << 4 ^ 1 << 1;
        // A null input throws NullPointerException here; the output always has the same length as
        // the input.
        int length = encoded.length();
        char[] chars = new char[length];
        int secondKey = (3 ^ 5) << 3 ^ 2;
        // Starting at the last index means the last character always takes firstKey; for length 3,
        // indices 2 and 0 use firstKey and index 1 uses secondKey.
        int i = length - 1;
        int firstKey = 5 << 3 ^ (3 ^ 5);

        // Walks from the end, alternating between the two XOR keys
        while (i >= 0) {
            chars[i] = (char) (encoded.charAt(i) ^ firstKey);
            i--;
            // Reached only for odd lengths, so index -1 is never read; an empty string skips the
            // loop and yields an empty string.
            if (i < 0) {
                break;
            }
            chars[i] = (char) (encoded.charAt(i) ^ secondKey);
            i--;
        }

        return new String(chars);
    }
}
