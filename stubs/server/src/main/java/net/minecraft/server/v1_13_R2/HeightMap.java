// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): the kinds of column heights.
package net.minecraft.server.v1_13_R2;

public class HeightMap {
    public enum Type {
        WORLD_SURFACE_WG, OCEAN_FLOOR_WG, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES, WORLD_SURFACE;

        // Whether a block counts for this height.
        public boolean a(IBlockData data) {
            switch (this) {
                case WORLD_SURFACE_WG:
                case WORLD_SURFACE:
                    return !data.isAir();
                case MOTION_BLOCKING:
                    return data.getMaterial().isBuildable();
                case MOTION_BLOCKING_NO_LEAVES:
                    return data.getMaterial().isBuildable() && data.getMaterial() != Material.LEAVES;
                default:
                    return data.getMaterial().isSolid();
            }
        }
    }
}
