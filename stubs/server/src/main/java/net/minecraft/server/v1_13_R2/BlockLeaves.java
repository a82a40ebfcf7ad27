// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): leaves, with their decay properties.
package net.minecraft.server.v1_13_R2;

import java.util.Map;

/**
 * Declares the properties only; server leaves also update distance and decay.
 */
public class BlockLeaves extends Block {
    public static final BlockStateInteger DISTANCE = BlockStateInteger.of("distance", 1, 7);
    public static final BlockStateBoolean PERSISTENT = BlockStateBoolean.of("persistent");

    public BlockLeaves(MinecraftKey key) {
        super(key, Material.LEAVES);
    }

    @Override
    protected void a(Map<IBlockState<?>, Comparable<?>> defaults) {
        defaults.put(DISTANCE, 7);
        defaults.put(PERSISTENT, false);
    }
}
