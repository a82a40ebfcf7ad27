// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): read access to blocks.
package net.minecraft.server.v1_13_R2;

public interface IBlockAccess {
    IBlockData getType(BlockPosition position);
}
