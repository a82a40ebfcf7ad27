// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a named binary tag (NBT); the numeric and array tags are NBTTagValue.
package net.minecraft.server.v1_13_R2;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class NBTBase {
    public abstract byte getTypeId();

    abstract void write(DataOutput out) throws IOException;

    abstract void load(DataInput in, int depth, NBTReadLimiter limiter) throws IOException;

    public abstract NBTBase clone();

    static NBTBase createTag(byte type) throws IOException {
        if (type == 9) {
            return new NBTTagList();
        } else if (type == 10) {
            return new NBTTagCompound();
        } else if (type >= 1 && type <= 12) {
            return new NBTTagValue(type, null);
        }
        throw new IOException("Unknown NBT tag type " + type);
    }
}
