// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): the base of the vanilla carvers: carves ellipsoids of cave air into the target chunk.
package net.minecraft.server.v1_13_R2;

import java.util.BitSet;
import java.util.Random;

public abstract class WorldGenCarverAbstract<C extends WorldGenFeatureConfiguration> implements WorldGenCarver<C> {
    @Override
    public boolean a(IBlockAccess access, Random random, int chunkX, int chunkZ, C config) {
        return config instanceof WorldGenFeatureConfigurationChance && random.nextFloat() <= ((WorldGenFeatureConfigurationChance) config).a;
    }

    // Carves stone-like blocks inside the ellipsoid at x,y,z that lie in the target chunk, marking them in the mask.
    protected boolean a(GeneratorAccess access, int targetX, int targetZ, double x, double y, double z, double radius, double height, BitSet mask) {
        IBlockData air = Blocks.CAVE_AIR.getBlockData();
        boolean carved = false;
        for (int bx = Math.max(0, (int) Math.floor(x - radius) - (targetX << 4)); bx < Math.min(16, (int) Math.ceil(x + radius) - (targetX << 4)); bx++) {
            double dx = ((targetX << 4) + bx + 0.5D - x) / radius;
            for (int bz = Math.max(0, (int) Math.floor(z - radius) - (targetZ << 4)); bz < Math.min(16, (int) Math.ceil(z + radius) - (targetZ << 4)); bz++) {
                double dz = ((targetZ << 4) + bz + 0.5D - z) / radius;
                for (int by = Math.max(1, (int) (y - height)); by <= Math.min(250, (int) (y + height)); by++) {
                    double dy = (by + 0.5D - y) / height;
                    BlockPosition position = new BlockPosition((targetX << 4) + bx, by, (targetZ << 4) + bz);
                    Material material = access.getType(position).getMaterial();
                    if (dx * dx + dy * dy + dz * dz < 1.0D && !mask.get(bx | bz << 4 | by << 8) && material.isSolid() && access.getType(position).getBlock() != Blocks.BEDROCK) {
                        mask.set(bx | bz << 4 | by << 8);
                        access.setTypeAndData(position, air, 2);
                        carved = true;
                    }
                }
            }
        }
        return carved;
    }
}
