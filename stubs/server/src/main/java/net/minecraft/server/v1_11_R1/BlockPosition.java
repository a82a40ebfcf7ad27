// Stand-in for the Minecraft 1.11 server (net.minecraft.server.v1_11_R1): only what the v1_11_R1 bridge calls; never run.
package net.minecraft.server.v1_11_R1;

public class BlockPosition {
    private final int x, y, z;

    public BlockPosition(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
    public BlockPosition a(int dx, int dy, int dz) { return new BlockPosition(x + dx, y + dy, z + dz); }
    public BlockPosition down() { return down(1); }
    public BlockPosition down(int n) { return a(0, -n, 0); }
    public int getY() { return y; }
}
