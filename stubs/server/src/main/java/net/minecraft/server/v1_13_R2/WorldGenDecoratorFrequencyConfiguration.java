// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): how many times a feature is tried in a chunk.
package net.minecraft.server.v1_13_R2;

public class WorldGenDecoratorFrequencyConfiguration implements WorldGenFeatureDecoratorConfiguration {
    public final int a;

    public WorldGenDecoratorFrequencyConfiguration(int count) {
        this.a = count;
    }
}
