// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a compound tag: named tags.
package net.minecraft.server.v1_13_R2;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class NBTTagCompound extends NBTBase {
    /**
     * A LinkedHashMap keeps insertion order, so keys are written and printed in the order set; the
     * server's compound keeps them in a HashMap, whose order differs.
     */
    private final Map<String, NBTBase> map = new LinkedHashMap<>();

    @Override
    public byte getTypeId() {
        return 10;
    }

    public Set<String> getKeys() {
        return map.keySet();
    }

    public void set(String key, NBTBase tag) {
        map.put(key, tag);
    }

    public NBTBase get(String key) {
        return map.get(key);
    }

    public void remove(String key) {
        map.remove(key);
    }

    /**
     * Only these setters exist; the server's compound also has short, float, double, boolean and
     * byte-array setters and getters, plus hasKey checks.
     */
    public void setByte(String key, byte v) { map.put(key, new NBTTagValue((byte) 1, v)); }
    public void setInt(String key, int v) { map.put(key, new NBTTagValue((byte) 3, v)); }
    public void setLong(String key, long v) { map.put(key, new NBTTagValue((byte) 4, v)); }
    public void setString(String key, String v) { map.put(key, new NBTTagValue((byte) 8, v)); }
    public void setIntArray(String key, int[] v) { map.put(key, new NBTTagValue((byte) 11, v)); }
    public void setLongArray(String key, long[] v) { map.put(key, new NBTTagValue((byte) 12, v)); }

    private Object value(String key, int type) {
        NBTBase tag = map.get(key);
        return tag instanceof NBTTagValue && tag.getTypeId() == type ? ((NBTTagValue) tag).value : null;
    }

    private Number number(String key) {
        NBTBase tag = map.get(key);
        return tag instanceof NBTTagValue && ((NBTTagValue) tag).value instanceof Number ? (Number) ((NBTTagValue) tag).value : 0;
    }

    public byte getByte(String key) { return number(key).byteValue(); }
    public int getInt(String key) { return number(key).intValue(); }
    public long getLong(String key) { return number(key).longValue(); }

    public String getString(String key) {
        Object v = value(key, 8);
        return v == null ? "" : (String) v;
    }

    public int[] getIntArray(String key) {
        Object v = value(key, 11);
        return v == null ? new int[0] : (int[]) v;
    }

    public long[] getLongArray(String key) {
        Object v = value(key, 12);
        return v == null ? new long[0] : (long[]) v;
    }

    public NBTTagCompound getCompound(String key) {
        NBTBase tag = map.get(key);
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    public NBTTagList getList(String key, int type) {
        NBTBase tag = map.get(key);
        return tag instanceof NBTTagList && (((NBTTagList) tag).isEmpty() || ((NBTTagList) tag).get(0).getTypeId() == type) ? (NBTTagList) tag : new NBTTagList();
    }

    @Override
    void write(DataOutput out) throws IOException {
        for (Map.Entry<String, NBTBase> e : map.entrySet()) {
            out.writeByte(e.getValue().getTypeId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    @Override
    void load(DataInput in, int depth, NBTReadLimiter limiter) throws IOException {
        limiter.a(384);
        if (depth > 512) {
            throw new RuntimeException("Tried to read NBT tag with too high complexity, depth > 512");
        }
        map.clear();
        byte type;
        while ((type = in.readByte()) != 0) {
            String key = in.readUTF();
            limiter.a(224 + 16L * key.length());
            NBTBase tag = createTag(type);
            tag.load(in, depth + 1, limiter);
            map.put(key, tag);
        }
    }

    @Override
    public NBTTagCompound clone() {
        NBTTagCompound copy = new NBTTagCompound();
        for (Map.Entry<String, NBTBase> e : map.entrySet()) {
            copy.set(e.getKey(), e.getValue().clone());
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagCompound && ((NBTTagCompound) o).map.equals(map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        // Prints as Java's map text, key=value, not the server's SNBT form key:value.
        return map.toString();
    }
}
