// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): spawns phantoms over sleepless players; the stand-in has no entities, so it spawns none.
package net.minecraft.server.v1_13_R2;

public class MobSpawnerPhantom {
    public int a(World world, boolean monsters, boolean animals) {
        return 0;
    }
}
