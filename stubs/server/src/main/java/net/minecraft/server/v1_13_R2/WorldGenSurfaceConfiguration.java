// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): the configuration of a surface builder.
package net.minecraft.server.v1_13_R2;

public interface WorldGenSurfaceConfiguration {
}
