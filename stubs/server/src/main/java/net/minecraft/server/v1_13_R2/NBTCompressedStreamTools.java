// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): reads and writes root compound tags, raw or gzip-compressed.
package net.minecraft.server.v1_13_R2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class NBTCompressedStreamTools {
    public static NBTTagCompound a(InputStream in) throws IOException {
        try (DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)))) {
            return a(data, NBTReadLimiter.a);
        }
    }

    public static void a(NBTTagCompound tag, OutputStream out) throws IOException {
        try (DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(out)))) {
            a(tag, (DataOutput) data);
        }
    }

    public static NBTTagCompound a(DataInputStream in) throws IOException {
        return a(in, NBTReadLimiter.a);
    }

    public static NBTTagCompound a(DataInput in, NBTReadLimiter limiter) throws IOException {
        byte type = in.readByte();
        if (type != 10) {
            throw new IOException("Root tag must be a named compound tag");
        }
        in.readUTF();
        NBTTagCompound tag = new NBTTagCompound();
        tag.load(in, 0, limiter);
        return tag;
    }

    public static void a(NBTTagCompound tag, DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        tag.write(out);
    }
}
