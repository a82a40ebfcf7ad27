// Stand-in for CraftBukkit 1.13.2 (server host): a Bukkit block: a position in a world, read and written through the server world.
package org.bukkit.craftbukkit.v1_13_R2.block;

import net.minecraft.server.v1_13_R2.BiomeBase;
import net.minecraft.server.v1_13_R2.BlockPosition;
import net.minecraft.server.v1_13_R2.IBlockData;
import net.minecraft.server.v1_13_R2.IRegistry;
import net.minecraft.server.v1_13_R2.MinecraftKey;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.craftbukkit.v1_13_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_13_R2.util.CraftMagicNumbers;

public class CraftBlock implements Block {
    private final CraftWorld world;
    private final int x, y, z;

    public CraftBlock(CraftWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPosition getPosition() { return new BlockPosition(x, y, z); }

    public IBlockData getNMS() { return world.getHandle().getType(getPosition()); }

    public void setTypeAndData(IBlockData data, boolean applyPhysics) {
        world.getHandle().setTypeAndData(getPosition(), data, applyPhysics ? 3 : 2);
    }

    @Override
    public World getWorld() { return world; }

    @Override
    public int getX() { return x; }

    @Override
    public int getY() { return y; }

    @Override
    public int getZ() { return z; }

    public Location getLocation() { return new Location(world, x, y, z); }

    @Override
    public Material getType() { return CraftMagicNumbers.getMaterial(getNMS().getBlock()); }

    @Override
    public void setType(Material type) {
        if (CraftMagicNumbers.getBlock(type) == null) {
            throw new IllegalArgumentException("Cannot set block to non-block material " + type);
        }
        setTypeAndData(CraftMagicNumbers.getBlock(type).getBlockData(), true);
    }

    @Override
    public byte getData() { return CraftMagicNumbers.toLegacyData(getNMS()); }

    @Override
    public Block getRelative(BlockFace face) { return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ()); }

    /**
     * Always a plain CraftBlockState in this stub, whereas CraftBukkit returns a block-specific
     * state class, for example for chests, when the block has a tile entity.
     */
    @Override
    public BlockState getState() { return new CraftBlockState(this); }

    public static Biome biomeBaseToBiome(BiomeBase base) {
        return base == null ? null : Biome.valueOf(IRegistry.BIOME.getKey(base).getKey().toUpperCase());
    }

    public static BiomeBase biomeToBiomeBase(Biome biome) {
        return biome == null ? null : IRegistry.BIOME.get(new MinecraftKey(biome.name().toLowerCase()));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CraftBlock && ((CraftBlock) o).world == world && ((CraftBlock) o).x == x && ((CraftBlock) o).y == y && ((CraftBlock) o).z == z;
    }

    @Override
    public int hashCode() { return ((y << 24 ^ x) * 31 + z) * 31 + world.hashCode(); }

    @Override
    public String toString() { return "CraftBlock{pos=" + getPosition() + ",type=" + getType() + ",data=" + getNMS() + "}"; }
}
