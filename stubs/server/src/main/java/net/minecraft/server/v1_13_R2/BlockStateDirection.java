// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a facing block state property.
package net.minecraft.server.v1_13_R2;

import java.util.Arrays;

public class BlockStateDirection extends BlockStateEnum<EnumDirection> {
    protected BlockStateDirection(String name, EnumDirection... values) {
        super(name, Arrays.asList(values));
    }

    public static BlockStateDirection of(String name, EnumDirection... values) {
        return new BlockStateDirection(name, values);
    }
}
