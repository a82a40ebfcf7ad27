// Stand-in for CraftBukkit 1.13.2 (server host): the Bukkit chunk over a server chunk.
package org.bukkit.craftbukkit.v1_13_R2;

import net.minecraft.server.v1_13_R2.Chunk;

public class CraftChunk implements org.bukkit.Chunk {
    private final Chunk chunk;

    public CraftChunk(Chunk chunk) {
        this.chunk = chunk;
    }

    @Override
    public int getX() { return chunk.getPos().x; }

    @Override
    public int getZ() { return chunk.getPos().z; }

    @Override
    public String toString() { return "CraftChunk{x=" + getX() + "z=" + getZ() + "}"; }
}
