// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a world: blocks, biomes and tile entities through its chunks, which its chunk provider loads or generates.
package net.minecraft.server.v1_13_R2;

import org.bukkit.craftbukkit.v1_13_R2.CraftWorld;

public abstract class World implements GeneratorAccess {
    protected IChunkProvider chunkProvider;
    public final WorldProvider worldProvider = new WorldProvider();
    private final long seed;
    protected CraftWorld world;

    protected World(long seed) {
        this.seed = seed;
    }

    public CraftWorld getWorld() { return world; }

    @Override
    public long getSeed() { return seed; }

    public IChunkProvider getChunkProvider() { return chunkProvider; }

    @Override
    public Chunk getChunkAt(int chunkX, int chunkZ) {
        return chunkProvider.getChunkAt(chunkX, chunkZ, true, true);
    }

    public Chunk getChunkAtWorldCoords(BlockPosition position) {
        return getChunkAt(position.getX() >> 4, position.getZ() >> 4);
    }

    @Override
    public IBlockData getType(BlockPosition position) {
        return position.getY() < 0 || position.getY() > 255 ? Blocks.AIR.getBlockData() : getChunkAtWorldCoords(position).getType(position);
    }

    @Override
    public boolean setTypeAndData(BlockPosition position, IBlockData data, int flags) {
        // Flags are ignored here, unlike the server, where they decide block updates, neighbour
        // updates and client notification; only the height range is checked.
        if (position.getY() < 0 || position.getY() > 255) {
            return false;
        }
        getChunkAtWorldCoords(position).setType(position, data, false);
        return true;
    }

    public boolean setTypeUpdate(BlockPosition position, IBlockData data) {
        return setTypeAndData(position, data, 3);
    }

    @Override
    public BiomeBase getBiome(BlockPosition position) {
        BiomeBase[] biomes = getChunkAtWorldCoords(position).getBiomeIndex();
        return biomes == null ? Biomes.PLAINS : biomes[(position.getZ() & 15) << 4 | position.getX() & 15];
    }

    @Override
    public int a(HeightMap.Type type, int x, int z) {
        return getChunkAt(x >> 4, z >> 4).a(type, x & 15, z & 15) + 1;
    }

    public TileEntity getTileEntity(BlockPosition position) {
        return getChunkAtWorldCoords(position).getTileEntity(position);
    }
}
