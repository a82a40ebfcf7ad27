// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a namespaced registry key ("minecraft:plains").
package net.minecraft.server.v1_13_R2;

public class MinecraftKey {
    private final String namespace;
    private final String key;

    /**
     * No character check; the server's MinecraftKey throws on an invalid namespace or path.
     */
    public MinecraftKey(String id) {
        int colon = id.indexOf(':');
        this.namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        this.key = colon < 0 ? id : id.substring(colon + 1);
    }

    public String getKey() { return key; }

    @Override
    public boolean equals(Object o) {
        return o instanceof MinecraftKey && ((MinecraftKey) o).namespace.equals(namespace) && ((MinecraftKey) o).key.equals(key);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + key.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
