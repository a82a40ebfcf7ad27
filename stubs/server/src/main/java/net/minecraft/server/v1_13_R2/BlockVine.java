// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): vines, attached on one or more faces.
package net.minecraft.server.v1_13_R2;

import java.util.Map;

/**
 * Only declares the faces; the server's vines also spread and need support.
 */
public class BlockVine extends Block {
    public static final BlockStateBoolean UP = BlockStateBoolean.of("up");
    public static final BlockStateBoolean NORTH = BlockStateBoolean.of("north");
    public static final BlockStateBoolean EAST = BlockStateBoolean.of("east");
    public static final BlockStateBoolean SOUTH = BlockStateBoolean.of("south");
    public static final BlockStateBoolean WEST = BlockStateBoolean.of("west");

    public BlockVine(MinecraftKey key) {
        super(key, Material.REPLACEABLE_PLANT);
    }

    @Override
    protected void a(Map<IBlockState<?>, Comparable<?>> defaults) {
        defaults.put(UP, false);
        defaults.put(NORTH, false);
        defaults.put(EAST, false);
        defaults.put(SOUTH, false);
        defaults.put(WEST, false);
    }
}
