// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): snow layers.
package net.minecraft.server.v1_13_R2;

import java.util.Map;

/**
 * Only declares layers; server snow also melts.
 */
public class BlockSnow extends Block {
    public static final BlockStateInteger LAYERS = BlockStateInteger.of("layers", 1, 8);

    public BlockSnow(MinecraftKey key) {
        super(key, Material.SNOW_LAYER);
    }

    @Override
    protected void a(Map<IBlockState<?>, Comparable<?>> defaults) {
        defaults.put(LAYERS, 1);
    }
}
