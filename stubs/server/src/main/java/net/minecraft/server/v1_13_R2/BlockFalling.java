// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): blocks that fall (sand, gravel); instaFall places them at once during generation.
package net.minecraft.server.v1_13_R2;

public class BlockFalling extends Block {
    public static boolean instaFall;

    public BlockFalling(MinecraftKey key) {
        super(key, Material.SAND);
    }
}
