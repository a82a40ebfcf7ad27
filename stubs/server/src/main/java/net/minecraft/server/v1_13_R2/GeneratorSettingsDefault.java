// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): the settings of the noise generators: default block and fluid.
package net.minecraft.server.v1_13_R2;

public class GeneratorSettingsDefault extends GeneratorSettings {
    public IBlockData r() {
        return Blocks.STONE.getBlockData();
    }

    public IBlockData s() {
        return Blocks.WATER.getBlockData();
    }
}
