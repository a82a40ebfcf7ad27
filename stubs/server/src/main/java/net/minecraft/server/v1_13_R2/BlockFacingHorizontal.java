// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): blocks that face one of the four horizontal directions.
package net.minecraft.server.v1_13_R2;

import java.util.Map;

public class BlockFacingHorizontal extends Block {
    public static final BlockStateDirection FACING = BlockStateDirection.of("facing", EnumDirection.NORTH, EnumDirection.SOUTH, EnumDirection.WEST, EnumDirection.EAST);

    public BlockFacingHorizontal(MinecraftKey key, Material material) {
        super(key, material);
    }

    @Override
    protected void a(Map<IBlockState<?>, Comparable<?>> defaults) {
        defaults.put(FACING, EnumDirection.NORTH);
    }
}
