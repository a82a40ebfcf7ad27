// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a chunk's storage: one state id per block (index y<<8|z<<4|x, 0 = air), a biome per column (index z<<4|x),
// the carving masks and its tile entities; it stays the storage of the full Chunk made from it.
package net.minecraft.server.v1_13_R2;

import java.util.BitSet;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class ProtoChunk implements IChunkAccess {
    private final ChunkCoordIntPair pos;
    final char[] blocks = new char[65536];
    private BiomeBase[] biomes;
    private volatile ChunkStatus status = ChunkStatus.EMPTY;
    private final Map<WorldGenStage.Features, BitSet> masks = new EnumMap<>(WorldGenStage.Features.class);
    final Map<BlockPosition, TileEntity> tileEntities = new HashMap<>();

    public ProtoChunk(int x, int z, ChunkConverter converter) {
        this.pos = new ChunkCoordIntPair(x, z);
    }

    @Override
    public ChunkCoordIntPair getPos() {
        return pos;
    }

    @Override
    public IBlockData getType(BlockPosition position) {
        int y = position.getY();
        return y < 0 || y > 255 ? Blocks.AIR.getBlockData() : Block.getByCombinedId(blocks[y << 8 | (position.getZ() & 15) << 4 | position.getX() & 15]);
    }

    // Sets a block (x, z taken within the chunk); a block that carries a tile entity gets a new one. Returns the old state.
    @Override
    public IBlockData setType(BlockPosition position, IBlockData data, boolean moved) {
        int y = position.getY();
        if (y < 0 || y > 255) {
            return null;
        }
        int index = y << 8 | (position.getZ() & 15) << 4 | position.getX() & 15;
        IBlockData old = Block.getByCombinedId(blocks[index]);
        blocks[index] = (char) Block.getCombinedId(data);
        if (old.getBlock() != data.getBlock()) {
            BlockPosition at = new BlockPosition(pos.d() + (position.getX() & 15), y, pos.e() + (position.getZ() & 15));
            synchronized (tileEntities) {
                tileEntities.remove(at);
                TileEntity tile = data.getBlock().createTile();
                if (tile != null) {
                    tile.setPosition(at);
                    tileEntities.put(at, tile);
                }
            }
        }
        return old;
    }

    @Override
    public int a(HeightMap.Type type, int x, int z) {
        for (int y = 255; y >= 0; y--) {
            if (type.a(Block.getByCombinedId(blocks[y << 8 | (z & 15) << 4 | x & 15]))) {
                return y;
            }
        }
        return -1;
    }

    // Heights are read from the blocks whenever asked, so there is nothing to compute ahead.
    @Override
    public void a(HeightMap.Type... types) {
    }

    public ChunkStatus i() {
        return status;
    }

    @Override
    public void a(ChunkStatus status) {
        this.status = status;
    }

    @Override
    public BiomeBase[] getBiomeIndex() {
        return biomes;
    }

    @Override
    public void a(BiomeBase[] biomes) {
        this.biomes = biomes;
    }

    @Override
    public BitSet a(WorldGenStage.Features stage) {
        return masks.computeIfAbsent(stage, s -> new BitSet(65536));
    }
}
