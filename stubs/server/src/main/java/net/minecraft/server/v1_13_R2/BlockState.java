// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): the base of the block state properties.
package net.minecraft.server.v1_13_R2;

import java.util.Collection;

public abstract class BlockState<T extends Comparable<T>> implements IBlockState<T> {
    private final String name;
    private final Collection<T> values;

    protected BlockState(String name, Collection<T> values) {
        this.name = name;
        this.values = values;
    }

    @Override
    public String a() { return name; }

    @Override
    public Collection<T> d() { return values; }

    @Override
    public String toString() { return name; }
}
