// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): the structure caches' map (a long-keyed map; entries are not expired here).
package net.minecraft.server.v1_13_R2;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

public class ExpiringMap<T> extends Long2ObjectOpenHashMap<T> {
    public ExpiringMap(int size, int expiresAfterMillis) {
        super(size);
    }
}
