// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a fully generated chunk of a world, over the storage of the ProtoChunk it was generated in.
package net.minecraft.server.v1_13_R2;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import org.bukkit.craftbukkit.v1_13_R2.CraftChunk;

/**
 * Unlike the server's Chunk, which keeps its own sections, this stub reads and writes every block,
 * biome and status through the wrapped ProtoChunk.
 */
public class Chunk implements IChunkAccess {
    private final ProtoChunk proto;
    public org.bukkit.Chunk bukkitChunk;

    public Chunk(ProtoChunk proto) {
        this.proto = proto;
        this.bukkitChunk = new CraftChunk(this);
    }

    public ProtoChunk getProtoChunk() { return proto; }

    @Override
    public ChunkCoordIntPair getPos() { return proto.getPos(); }

    @Override
    public IBlockData getType(BlockPosition position) { return proto.getType(position); }

    @Override
    public IBlockData setType(BlockPosition position, IBlockData data, boolean moved) { return proto.setType(position, data, moved); }

    @Override
    public int a(HeightMap.Type type, int x, int z) { return proto.a(type, x, z); }

    @Override
    public void a(HeightMap.Type... types) { }

    public ChunkStatus i() { return proto.i(); }

    @Override
    public void a(ChunkStatus status) { proto.a(status); }

    @Override
    public BiomeBase[] getBiomeIndex() { return proto.getBiomeIndex(); }

    @Override
    public void a(BiomeBase[] biomes) { proto.a(biomes); }

    @Override
    public BitSet a(WorldGenStage.Features stage) { return proto.a(stage); }

    public TileEntity getTileEntity(BlockPosition position) {
        synchronized (proto.tileEntities) {
            return proto.tileEntities.get(position);
        }
    }

    /**
     * Returns a copied list, where the server's Chunk hands out its own map of tile entities keyed
     * by position.
     */
    public List<TileEntity> getTileEntities() {
        synchronized (proto.tileEntities) {
            return new ArrayList<>(proto.tileEntities.values());
        }
    }
}
