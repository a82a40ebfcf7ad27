// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): the blocks a surface builder lays.
package net.minecraft.server.v1_13_R2;

public interface WorldGenSurfaceConfiguration {
    IBlockData a();

    IBlockData b();
}
