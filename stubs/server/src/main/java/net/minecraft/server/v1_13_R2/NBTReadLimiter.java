// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): caps how many bits of NBT may be read.
package net.minecraft.server.v1_13_R2;

public class NBTReadLimiter {
    public static final NBTReadLimiter a = new NBTReadLimiter(0L) {
        @Override
        public void a(long bits) {
        }
    };

    private final long limit;
    private long read;

    public NBTReadLimiter(long limit) {
        this.limit = limit;
    }

    public void a(long bits) {
        read += bits / 8L;
        if (read > limit) {
            throw new RuntimeException("Tried to read NBT tag that was too big; tried to allocate: " + read + "bytes where max allowed: " + limit);
        }
    }
}
