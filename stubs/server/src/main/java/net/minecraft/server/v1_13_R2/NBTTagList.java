// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a list of tags of one type.
package net.minecraft.server.v1_13_R2;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase {
    private final List<NBTBase> list = new ArrayList<>();
    private byte type = 0;

    @Override
    public byte getTypeId() {
        return 9;
    }

    public boolean add(NBTBase tag) {
        // A tag of another type is refused without a message; the server's list logs a warning
        // before returning false.
        if (type != 0 && tag.getTypeId() != type) {
            return false;
        }
        type = tag.getTypeId();
        return list.add(tag);
    }

    public NBTBase get(int i) {
        return list.get(i);
    }

    public NBTTagCompound getCompound(int i) {
        NBTBase tag = i >= 0 && i < list.size() ? list.get(i) : null;
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    public int size() {
        return list.size();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? 0 : type);
        out.writeInt(list.size());
        for (NBTBase tag : list) {
            tag.write(out);
        }
    }

    @Override
    void load(DataInput in, int depth, NBTReadLimiter limiter) throws IOException {
        limiter.a(296);
        if (depth > 512) {
            throw new RuntimeException("Tried to read NBT tag with too high complexity, depth > 512");
        }
        type = in.readByte();
        int n = in.readInt();
        if (type == 0 && n > 0) {
            throw new RuntimeException("Missing type on ListTag");
        }
        limiter.a(32L * n);
        list.clear();
        for (int i = 0; i < n; i++) {
            NBTBase tag = createTag(type);
            tag.load(in, depth + 1, limiter);
            list.add(tag);
        }
    }

    @Override
    public NBTBase clone() {
        NBTTagList copy = new NBTTagList();
        for (NBTBase tag : list) {
            copy.add(tag.clone());
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagList && ((NBTTagList) o).list.equals(list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
