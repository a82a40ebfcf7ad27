// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): the top, under and underwater blocks of a surface.
package net.minecraft.server.v1_13_R2;

public class WorldGenSurfaceConfigurationBase implements WorldGenSurfaceConfiguration {
    private final IBlockData top, under, underwater;

    public WorldGenSurfaceConfigurationBase(IBlockData top, IBlockData under, IBlockData underwater) {
        this.top = top;
        this.under = under;
        this.underwater = underwater;
    }

    public IBlockData a() { return top; }

    public IBlockData b() { return under; }

    public IBlockData c() { return underwater; }
}
