// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a block state property.
package net.minecraft.server.v1_13_R2;

import java.util.Collection;

public interface IBlockState<T extends Comparable<T>> {
    String a();

    Collection<T> d();
}
