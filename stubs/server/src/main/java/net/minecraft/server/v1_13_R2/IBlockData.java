// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a block with its state values; one shared instance per combination.
package net.minecraft.server.v1_13_R2;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A final class here, while the server's IBlockData is an interface.
 */
public final class IBlockData {
    private final Block block;
    private final Map<IBlockState<?>, Comparable<?>> values;
    final int id;

    IBlockData(Block block, Map<IBlockState<?>, Comparable<?>> values, int id) {
        this.block = block;
        this.values = Collections.unmodifiableMap(values);
        this.id = id;
    }

    public <T extends Comparable<T>, V extends T> IBlockData set(IBlockState<T> state, V value) {
        if (!values.containsKey(state)) {
            throw new IllegalArgumentException("Cannot set property " + state + " as it does not exist in " + block);
        }
        if (!state.d().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + state + " to " + value + " on " + block);
        }
        Map<IBlockState<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(state, value);
        return block.state(changed);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T get(IBlockState<T> state) {
        if (!values.containsKey(state)) {
            throw new IllegalArgumentException("Cannot get property " + state + " as it does not exist in " + block);
        }
        return (T) values.get(state);
    }

    public Map<IBlockState<?>, Comparable<?>> getStateMap() {
        return values;
    }

    public Block getBlock() {
        return block;
    }

    public Material getMaterial() {
        return block.material;
    }

    public boolean isAir() {
        return block.material == Material.AIR;
    }

    @Override
    public String toString() {
        return block.getKey() + (values.isEmpty() ? "" : values.toString());
    }
}
