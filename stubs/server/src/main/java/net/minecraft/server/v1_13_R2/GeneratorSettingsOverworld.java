// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): the overworld generator's settings.
package net.minecraft.server.v1_13_R2;

public class GeneratorSettingsOverworld extends GeneratorSettingsDefault {
}
