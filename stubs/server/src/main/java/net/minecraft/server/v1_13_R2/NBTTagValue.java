// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): the byte, short, int, long, float, double, string and array tags.
package net.minecraft.server.v1_13_R2;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

/**
 * One class holds every numeric, string and array tag, told apart by its type id; the server has a
 * separate class for each tag type.
 */
final class NBTTagValue extends NBTBase {
    private final byte type;
    Object value;

    NBTTagValue(byte type, Object value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public byte getTypeId() {
        return type;
    }

    @Override
    void write(DataOutput out) throws IOException {
        switch (type) {
            case 1: out.writeByte((Byte) value); break;
            case 2: out.writeShort((Short) value); break;
            case 3: out.writeInt((Integer) value); break;
            case 4: out.writeLong((Long) value); break;
            case 5: out.writeFloat((Float) value); break;
            case 6: out.writeDouble((Double) value); break;
            case 7: out.writeInt(((byte[]) value).length); out.write((byte[]) value); break;
            case 8: out.writeUTF((String) value); break;
            case 11: out.writeInt(((int[]) value).length); for (int i : (int[]) value) out.writeInt(i); break;
            default: out.writeInt(((long[]) value).length); for (long l : (long[]) value) out.writeLong(l);
        }
    }

    @Override
    void load(DataInput in, int depth, NBTReadLimiter limiter) throws IOException {
        switch (type) {
            case 1: limiter.a(72); value = in.readByte(); break;
            case 2: limiter.a(80); value = in.readShort(); break;
            case 3: limiter.a(96); value = in.readInt(); break;
            case 4: limiter.a(128); value = in.readLong(); break;
            case 5: limiter.a(96); value = in.readFloat(); break;
            case 6: limiter.a(128); value = in.readDouble(); break;
            case 7: {
                int n = in.readInt();
                limiter.a(192 + 8L * n);
                byte[] bytes = new byte[n];
                in.readFully(bytes);
                value = bytes;
                break;
            }
            case 8: value = in.readUTF(); limiter.a(288 + 16L * ((String) value).length()); break;
            case 11: {
                int n = in.readInt();
                limiter.a(192 + 32L * n);
                int[] ints = new int[n];
                for (int i = 0; i < n; i++) ints[i] = in.readInt();
                value = ints;
                break;
            }
            default: {
                int n = in.readInt();
                limiter.a(192 + 64L * n);
                long[] longs = new long[n];
                for (int i = 0; i < n; i++) longs[i] = in.readLong();
                value = longs;
            }
        }
    }

    @Override
    public NBTBase clone() {
        Object copy = value instanceof byte[] ? ((byte[]) value).clone() : value instanceof int[] ? ((int[]) value).clone()
                : value instanceof long[] ? ((long[]) value).clone() : value;
        return new NBTTagValue(type, copy);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagValue && ((NBTTagValue) o).type == type && Objects.deepEquals(((NBTTagValue) o).value, value);
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(new Object[]{value});
    }

    /**
     * Numbers print without the server's type suffixes (1b, 1s, 1L, 1.0f, 1.0d), and arrays print
     * as Java's [1, 2], not the server's [I;1,2] form.
     */
    @Override
    public String toString() {
        return type == 8 ? "\"" + value + "\"" : value instanceof byte[] ? Arrays.toString((byte[]) value)
                : value instanceof int[] ? Arrays.toString((int[]) value) : value instanceof long[] ? Arrays.toString((long[]) value) : String.valueOf(value);
    }
}
