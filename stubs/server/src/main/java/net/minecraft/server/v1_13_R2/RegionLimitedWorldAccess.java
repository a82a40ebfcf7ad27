// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): the chunks around a chunk being generated (radius 0 for carving, 1 for decoration); only these may be touched.
package net.minecraft.server.v1_13_R2;

public class RegionLimitedWorldAccess implements GeneratorAccess {
    private final ProtoChunk[] b;
    private final int c, d, e;
    private final World f;

    // chunks holds the (2 * radius + 1)^2 chunks row by row: index (x - centreX + radius) + (z - centreZ + radius) * (2 * radius + 1).
    public RegionLimitedWorldAccess(World world, int centreX, int centreZ, int radius, ProtoChunk[] chunks) {
        this.f = world;
        this.c = centreX;
        this.d = centreZ;
        this.e = radius;
        this.b = chunks;
    }

    public int a() { return c; }

    public int b() { return d; }

    public boolean a(int chunkX, int chunkZ) {
        return Math.abs(chunkX - c) <= e && Math.abs(chunkZ - d) <= e;
    }

    @Override
    public IChunkAccess getChunkAt(int chunkX, int chunkZ) {
        if (!a(chunkX, chunkZ)) {
            throw new RuntimeException("We are asking a region for a chunk out of bound | " + chunkX + " " + chunkZ);
        }
        return b[chunkX - c + e + (chunkZ - d + e) * (2 * e + 1)];
    }

    @Override
    public IBlockData getType(BlockPosition position) {
        return getChunkAt(position.getX() >> 4, position.getZ() >> 4).getType(position);
    }

    @Override
    public boolean setTypeAndData(BlockPosition position, IBlockData data, int flags) {
        getChunkAt(position.getX() >> 4, position.getZ() >> 4).setType(position, data, false);
        return true;
    }

    @Override
    public BiomeBase getBiome(BlockPosition position) {
        BiomeBase[] biomes = getChunkAt(position.getX() >> 4, position.getZ() >> 4).getBiomeIndex();
        return biomes == null ? Biomes.PLAINS : biomes[(position.getZ() & 15) << 4 | position.getX() & 15];
    }

    @Override
    public int a(HeightMap.Type type, int x, int z) {
        return getChunkAt(x >> 4, z >> 4).a(type, x & 15, z & 15) + 1;
    }

    public World getMinecraftWorld() { return f; }

    @Override
    public long getSeed() { return f.getSeed(); }

    public IChunkProvider getChunkProvider() { return f.getChunkProvider(); }
}
