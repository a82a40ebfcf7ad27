// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a started structure.
package net.minecraft.server.v1_13_R2;

public abstract class StructureStart {
}
