// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): an enum block state property.
package net.minecraft.server.v1_13_R2;

import java.util.Collection;

public class BlockStateEnum<T extends Enum<T>> extends BlockState<T> {
    protected BlockStateEnum(String name, Collection<T> values) {
        super(name, values);
    }
}
