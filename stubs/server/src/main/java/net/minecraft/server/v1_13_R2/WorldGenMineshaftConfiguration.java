// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a mineshaft's configuration.
package net.minecraft.server.v1_13_R2;

public class WorldGenMineshaftConfiguration implements WorldGenFeatureConfiguration {
    public final double a;
    public final WorldGenMineshaft.Type b;

    public WorldGenMineshaftConfiguration(double chance, WorldGenMineshaft.Type type) {
        this.a = chance;
        this.b = type;
    }
}
