// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): where a world gets its chunks.
package net.minecraft.server.v1_13_R2;

import javax.annotation.Nullable;

public interface IChunkProvider {
    @Nullable
    Chunk getChunkAt(int x, int z, boolean load, boolean generate);

    ChunkGenerator<?> getChunkGenerator();
}
