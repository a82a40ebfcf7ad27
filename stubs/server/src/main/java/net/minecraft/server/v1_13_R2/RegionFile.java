// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a region file r.<rx>.<rz>.mca of 32x32 chunks: a 4 KiB table of sector offsets (offset << 8 | sector count), a
// 4 KiB table of timestamps, then per chunk in its sectors: length (4 bytes), compression 2 (zlib), the compressed NBT.
package net.minecraft.server.v1_13_R2;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class RegionFile {
    private final RandomAccessFile file;
    private final int[] offsets = new int[1024];

    public RegionFile(File path) {
        try {
            file = new RandomAccessFile(path, "rw");
            if (file.length() < 8192) {
                file.setLength(8192);
            }
            file.seek(0);
            for (int i = 0; i < 1024; i++) {
                offsets[i] = file.readInt();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public synchronized boolean chunkExists(int x, int z) {
        return offsets[(x & 31) + (z & 31) * 32] != 0;
    }

    // The chunk's uncompressed data, or null when it is not saved here.
    public synchronized DataInputStream a(int x, int z) throws IOException {
        int offset = offsets[(x & 31) + (z & 31) * 32];
        if (offset == 0) {
            return null;
        }
        file.seek((long) (offset >> 8) * 4096);
        int length = file.readInt();
        byte compression = file.readByte();
        byte[] data = new byte[length - 1];
        file.readFully(data);
        // Only zlib is read; the server's RegionFile also reads gzip (compression 1) and returns
        // null, not an exception, for other kinds.
        if (compression != 2) {
            throw new IOException("Unsupported chunk compression " + compression);
        }
        return new DataInputStream(new BufferedInputStream(new InflaterInputStream(new ByteArrayInputStream(data))));
    }

    // A stream that stores the chunk's data when closed.
    public DataOutputStream c(int x, int z) {
        return new DataOutputStream(new DeflaterOutputStream(new ByteArrayOutputStream() {
            @Override
            public void close() {
                store(x, z, toByteArray());
            }
        }));
    }

    private synchronized void store(int x, int z, byte[] data) {
        try {
            int index = (x & 31) + (z & 31) * 32, sectors = (data.length + 5 + 4095) / 4096;
            if (sectors > 255) {
                throw new IOException("Chunk too large to save: " + data.length + " bytes");
            }
            int sector = offsets[index] >> 8;
            // A chunk that outgrows its sectors goes to the end of the file, and its old sectors
            // are never reused; the server keeps a free-sector map and reuses gaps.
            if (sector == 0 || (offsets[index] & 255) < sectors) {
                sector = (int) ((file.length() + 4095) / 4096);
            }
            file.seek((long) sector * 4096);
            file.writeInt(data.length + 1);
            file.writeByte(2);
            file.write(data);
            if (file.length() < (long) (sector + sectors) * 4096) {
                file.setLength((long) (sector + sectors) * 4096);
            }
            offsets[index] = sector << 8 | sectors;
            file.seek(index * 4L);
            file.writeInt(offsets[index]);
            file.seek(4096 + index * 4L);
            file.writeInt((int) (System.currentTimeMillis() / 1000L));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
