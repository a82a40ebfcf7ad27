// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): the id/key registries (only the biome one is used).
package net.minecraft.server.v1_13_R2;

public interface IRegistry<T> {
    IRegistry<BiomeBase> BIOME = Biomes.registry();

    T get(MinecraftKey key);

    MinecraftKey getKey(T value);

    int a(T value);

    T fromId(int id);
}
