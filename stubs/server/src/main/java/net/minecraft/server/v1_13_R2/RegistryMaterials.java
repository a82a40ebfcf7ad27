// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a registry of values by key and numeric id.
package net.minecraft.server.v1_13_R2;

import java.util.HashMap;
import java.util.Map;

/**
 * Cannot list its entries; the server's registry can also be iterated and gives its key set.
 */
public class RegistryMaterials<T> implements IRegistry<T> {
    private final Map<MinecraftKey, T> byKey = new HashMap<>();
    private final Map<T, MinecraftKey> keys = new HashMap<>();
    private final Map<Integer, T> byId = new HashMap<>();
    private final Map<T, Integer> ids = new HashMap<>();

    public void a(int id, MinecraftKey key, T value) {
        byKey.put(key, value);
        keys.put(value, key);
        byId.put(id, value);
        ids.put(value, id);
    }

    @Override
    public T get(MinecraftKey key) { return byKey.get(key); }

    @Override
    public MinecraftKey getKey(T value) { return keys.get(value); }

    @Override
    public int a(T value) {
        Integer id = ids.get(value);
        return id == null ? -1 : id;
    }

    @Override
    public T fromId(int id) { return byId.get(id); }
}
