// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a chunk's coordinates.
package net.minecraft.server.v1_13_R2;

/**
 * Equality is by identity here, unlike the server's class, which compares coordinates in equals
 * and hashCode.
 */
public class ChunkCoordIntPair {
    public final int x;
    public final int z;

    public ChunkCoordIntPair(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public static long a(int x, int z) {
        return (long) x & 4294967295L | ((long) z & 4294967295L) << 32;
    }

    public int d() { return x << 4; }
    public int e() { return z << 4; }

    @Override
    public String toString() {
        return "[" + x + ", " + z + "]";
    }
}
