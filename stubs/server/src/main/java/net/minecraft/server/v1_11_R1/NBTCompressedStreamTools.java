// Stand-in for the Minecraft 1.11 server (net.minecraft.server.v1_11_R1): only what the v1_11_R1 bridge calls; never run.
package net.minecraft.server.v1_11_R1;

import java.io.DataInput;
import java.io.DataOutput;

public class NBTCompressedStreamTools {
    public static NBTTagCompound a(DataInput input, NBTReadLimiter limiter) { return null; }
    public static void a(NBTTagCompound tag, DataOutput output) { }
}
