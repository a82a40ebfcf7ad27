// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): an integer block state property.
package net.minecraft.server.v1_13_R2;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the server, accepts a negative min and a max not above min.
 */
public class BlockStateInteger extends BlockState<Integer> {
    protected BlockStateInteger(String name, List<Integer> values) {
        super(name, values);
    }

    public static BlockStateInteger of(String name, int min, int max) {
        List<Integer> values = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            values.add(i);
        }
        return new BlockStateInteger(name, values);
    }
}
