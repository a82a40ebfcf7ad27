// Stand-in for CraftBukkit 1.13.2 (server host): the Bukkit world over a server world (WorldServer).
package org.bukkit.craftbukkit.v1_13_R2;

import java.io.File;

import net.minecraft.server.v1_13_R2.BlockPosition;
import net.minecraft.server.v1_13_R2.HeightMap;
import net.minecraft.server.v1_13_R2.WorldServer;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.WorldType;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_13_R2.block.CraftBlock;
import org.bukkit.generator.ChunkGenerator;

public class CraftWorld implements World {
    private final WorldServer world;
    private final String name;
    private final Environment environment;
    private final WorldType type;
    ChunkGenerator generator;
    /**
     * Size and centre are only stored, and the centre is never read; in CraftBukkit the border
     * limits where players can go.
     */
    private final WorldBorder border = new WorldBorder() {
        private double size = 6.0E7D, centerX, centerZ;

        @Override
        public double getSize() { return size; }

        @Override
        public void setSize(double size) { this.size = size; }

        @Override
        public void setCenter(double x, double z) {
            centerX = x;
            centerZ = z;
        }
    };

    public CraftWorld(WorldServer world, String name, Environment environment, WorldType type) {
        this.world = world;
        this.name = name;
        this.environment = environment;
        this.type = type;
    }

    // Builds the server world (with the vanilla generator) in the folder, without firing events.
    public static CraftWorld create(File worldFolder, String name, long seed, Environment environment, WorldType type) {
        return new WorldServer(worldFolder, name, seed, environment, type).getWorld();
    }

    // Generates the chunks around the spawn (chunks -1..1 on both axes).
    public void loadSpawnChunks() {
        // Only these nine chunks are generated, where a server keeps a much wider area round the
        // world's spawn loaded.
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                world.getChunkAt(x, z);
            }
        }
    }

    public WorldServer getHandle() { return world; }

    @Override
    public String getName() { return name; }

    @Override
    public long getSeed() { return world.getSeed(); }

    @Override
    public File getWorldFolder() { return world.getDataFolder(); }

    @Override
    public Environment getEnvironment() { return environment; }

    @Override
    public WorldType getWorldType() { return type; }

    @Override
    public WorldBorder getWorldBorder() { return border; }

    @Override
    public ChunkGenerator getGenerator() { return generator; }

    @Override
    public Block getBlockAt(int x, int y, int z) { return new CraftBlock(this, x, y, z); }

    @Override
    public Block getBlockAt(Location location) { return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ()); }

    @Override
    public int getHighestBlockYAt(int x, int z) { return world.a(HeightMap.Type.MOTION_BLOCKING, x, z); }

    @Override
    public Biome getBiome(int x, int z) { return CraftBlock.biomeBaseToBiome(world.getBiome(new BlockPosition(x, 0, z))); }

    @Override
    public Chunk getChunkAt(int x, int z) { return world.getChunkAt(x, z).bukkitChunk; }

    @Override
    public boolean isChunkGenerated(int x, int z) { return world.getChunkProviderServer().isGenerated(x, z); }

    @Override
    public boolean loadChunk(int x, int z, boolean generate) {
        return world.getChunkProviderServer().getChunkAt(x, z, true, generate) != null;
    }

    @Override
    public int getMaxHeight() { return 256; }

    @Override
    public Chunk[] getLoadedChunks() {
        return world.getChunkProviderServer().a().stream().map(chunk -> chunk.bukkitChunk).toArray(Chunk[]::new);
    }

    @Override
    public boolean regenerateChunk(int x, int z) {
        world.getChunkProviderServer().regenerate(x, z);
        return true;
    }

    public void save() { world.save(); }

    @Override
    public String toString() { return "CraftWorld{name=" + name + "}"; }
}
