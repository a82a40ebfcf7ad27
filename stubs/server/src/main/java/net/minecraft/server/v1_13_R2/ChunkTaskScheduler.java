// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): generates chunks stage by stage through its generator d: base terrain (createChunk), carving (addFeatures AIR
// and LIQUID, region of the chunk alone), then decoration and mobs (region of the chunk and its 8 carved neighbours).
package net.minecraft.server.v1_13_R2;

import java.util.HashMap;
import java.util.Map;

public class ChunkTaskScheduler {
    private final WorldServer c;
    private final ChunkGenerator<?> d;
    private final Map<Long, ProtoChunk> protos = new HashMap<>();
    private final Map<Long, Chunk> decorating = new HashMap<>();

    public ChunkTaskScheduler(WorldServer world, ChunkGenerator<?> generator) {
        this.c = world;
        this.d = generator;
    }

    // The chunk brought at least to the given stage (a full chunk already is).
    private ProtoChunk a(int x, int z, ChunkStatus status, boolean fresh) {
        long key = ChunkCoordIntPair.a(x, z);
        Chunk full = decorating.containsKey(key) ? decorating.get(key) : fresh ? null : c.getChunkProviderServer().getChunkAt(x, z, true, false);
        if (full != null) {
            return full.getProtoChunk();
        }
        ProtoChunk proto = fresh ? null : protos.get(key);
        if (proto == null) {
            proto = new ProtoChunk(x, z, null);
            protos.put(key, proto);
            d.createChunk(proto);
            if (proto.i().ordinal() < ChunkStatus.BASE.ordinal()) {
                proto.a(ChunkStatus.BASE);
            }
        }
        if (status.ordinal() >= ChunkStatus.LIQUID_CARVED.ordinal() && proto.i().ordinal() < ChunkStatus.LIQUID_CARVED.ordinal()) {
            RegionLimitedWorldAccess region = new RegionLimitedWorldAccess(c, x, z, 0, new ProtoChunk[]{proto});
            d.addFeatures(region, WorldGenStage.Features.AIR);
            proto.a(ChunkStatus.CARVED);
            d.addFeatures(region, WorldGenStage.Features.LIQUID);
            proto.a(ChunkStatus.LIQUID_CARVED);
        }
        return proto;
    }

    // Generates the chunk to the end (fresh: anew, even if it exists); while it is being decorated, asking for it again gives it as it stands.
    public Chunk a(int x, int z, boolean fresh) {
        long key = ChunkCoordIntPair.a(x, z);
        if (decorating.containsKey(key)) {
            return decorating.get(key);
        }
        ProtoChunk proto = a(x, z, ChunkStatus.LIQUID_CARVED, fresh);
        ProtoChunk[] chunks = new ProtoChunk[9];
        for (int dz = -1; dz <= 1; dz++) {
            for (int dx = -1; dx <= 1; dx++) {
                chunks[dx + 1 + (dz + 1) * 3] = dx == 0 && dz == 0 ? proto : a(x + dx, z + dz, ChunkStatus.LIQUID_CARVED, false);
            }
        }
        Chunk chunk = new Chunk(proto);
        decorating.put(key, chunk);
        try {
            RegionLimitedWorldAccess region = new RegionLimitedWorldAccess(c, x, z, 1, chunks);
            d.addDecorations(region);
            proto.a(ChunkStatus.DECORATED);
            proto.a(ChunkStatus.LIGHTED);
            d.addMobs(region);
            proto.a(ChunkStatus.MOBS_SPAWNED);
            proto.a(ChunkStatus.POSTPROCESSED);
        } finally {
            decorating.remove(key);
            protos.remove(key);
        }
        return chunk;
    }
}
