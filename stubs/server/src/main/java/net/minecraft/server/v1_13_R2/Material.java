// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): the physical kind of a block.
package net.minecraft.server.v1_13_R2;

/**
 * Only these twelve materials, each with two flags, exist here; the server's Material has many
 * more kinds and properties such as colour and burnability.
 */
public final class Material {
    public static final Material AIR = new Material(false, false);
    public static final Material WATER = new Material(false, true);
    public static final Material LAVA = new Material(false, true);
    public static final Material PLANT = new Material(false, false);
    public static final Material REPLACEABLE_PLANT = new Material(false, false);
    public static final Material SNOW_LAYER = new Material(false, false);
    public static final Material LEAVES = new Material(true, false);
    public static final Material WOOD = new Material(true, false);
    public static final Material EARTH = new Material(true, false);
    public static final Material SAND = new Material(true, false);
    public static final Material ICE = new Material(true, false);
    public static final Material STONE = new Material(true, false);

    private final boolean solid;
    private final boolean liquid;

    private Material(boolean solid, boolean liquid) {
        this.solid = solid;
        this.liquid = liquid;
    }

    public boolean isSolid() { return solid; }

    public boolean isLiquid() { return liquid; }

    // Blocks motion: solid blocks and fluids.
    public boolean isBuildable() { return solid || liquid; }
}
