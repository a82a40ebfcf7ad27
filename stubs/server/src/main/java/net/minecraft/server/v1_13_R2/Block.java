// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a block type; its states get global ids in creation order (id 0 is air).
package net.minecraft.server.v1_13_R2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Only the default state is made at construction, and other property combinations get ids when
 * state() first sees them, unlike the server, which numbers them all up front. Tile entities
 * follow a fixed name list.
 */
public class Block {
    private static final List<IBlockData> REGISTRY_ID = new ArrayList<>();

    final Material material;
    private final MinecraftKey key;
    private final Map<Map<IBlockState<?>, Comparable<?>>, IBlockData> states = new HashMap<>();
    private final IBlockData blockData;

    public Block(MinecraftKey key, Material material) {
        this.key = key;
        this.material = material;
        Map<IBlockState<?>, Comparable<?>> defaults = new LinkedHashMap<>();
        a(defaults);
        this.blockData = state(defaults);
    }

    // Subclasses declare their properties with default values here.
    protected void a(Map<IBlockState<?>, Comparable<?>> defaults) {
    }

    IBlockData state(Map<IBlockState<?>, Comparable<?>> values) {
        synchronized (REGISTRY_ID) {
            IBlockData data = states.get(values);
            if (data == null) {
                data = new IBlockData(this, values, REGISTRY_ID.size());
                REGISTRY_ID.add(data);
                states.put(values, data);
            }
            return data;
        }
    }

    public IBlockData getBlockData() {
        return blockData;
    }

    public MinecraftKey getKey() {
        return key;
    }

    // A new tile entity for blocks that carry one, else null.
    public TileEntity createTile() {
        return Blocks.hasTile(this) ? new TileEntity(key.getKey().equals("spawner") ? "mob_spawner" : key.getKey().replace("wall_", "")) : null;
    }

    public static IBlockData getByCombinedId(int id) {
        IBlockData air = Blocks.AIR.getBlockData();
        synchronized (REGISTRY_ID) {
            return id >= 0 && id < REGISTRY_ID.size() ? REGISTRY_ID.get(id) : air;
        }
    }

    public static int getCombinedId(IBlockData data) {
        return data == null ? 0 : data.id;
    }

    @Override
    public String toString() {
        return "Block{" + key + "}";
    }
}
