// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): how many times a feature is tried in a chunk, and between which heights.
package net.minecraft.server.v1_13_R2;

public class WorldGenFeatureChanceDecoratorCountConfiguration implements WorldGenFeatureDecoratorConfiguration {
    public final int a, b, c, d;

    public WorldGenFeatureChanceDecoratorCountConfiguration(int count, int bottomOffset, int topOffset, int maximum) {
        this.a = count;
        this.b = bottomOffset;
        this.c = topOffset;
        this.d = maximum;
    }
}
