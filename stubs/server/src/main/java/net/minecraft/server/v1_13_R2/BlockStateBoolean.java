// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a true/false block state property.
package net.minecraft.server.v1_13_R2;

import java.util.Arrays;

public class BlockStateBoolean extends BlockState<Boolean> {
    protected BlockStateBoolean(String name) {
        super(name, Arrays.asList(true, false));
    }

    public static BlockStateBoolean of(String name) {
        return new BlockStateBoolean(name);
    }
}
