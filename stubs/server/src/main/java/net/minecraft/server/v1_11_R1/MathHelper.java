// Stand-in for the Minecraft 1.11 server (net.minecraft.server.v1_11_R1): only what the v1_11_R1 bridge calls; never run.
package net.minecraft.server.v1_11_R1;

public class MathHelper {
    public static float sin(float f) { return (float) Math.sin(f); }
    public static float cos(float f) { return (float) Math.cos(f); }
    public static int floor(double d) { return (int) Math.floor(d); }
}
