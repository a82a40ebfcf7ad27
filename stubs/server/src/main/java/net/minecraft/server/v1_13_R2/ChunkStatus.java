// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): how far a chunk has been generated.
package net.minecraft.server.v1_13_R2;

public enum ChunkStatus {
    EMPTY, BASE, CARVED, LIQUID_CARVED, DECORATED, LIGHTED, MOBS_SPAWNED, POSTPROCESSED;

    public String b() {
        return name().toLowerCase();
    }

    public static ChunkStatus a(String name) {
        for (ChunkStatus status : values()) {
            if (status.b().equals(name)) {
                return status;
            }
        }
        return EMPTY;
    }
}
