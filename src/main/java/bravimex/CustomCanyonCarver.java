/*
 * Carves at most one canyon from each source chunk into a target chunk. The first a rolls whether
 * a chunk starts one. The second a walks a path from a random point in the source chunk, one block
 * per step. It prunes with the inherited reaches and cuts each step with the inherited carve.
 * Passing a per-layer height table makes carve narrow the canyon unevenly by height. All cuts
 * share the mask, so blocks already handled in the target chunk are skipped.
 */
package bravimex;

import java.util.BitSet;
import java.util.Random;

import net.minecraft.server.v1_13_R2.GeneratorAccess;
import net.minecraft.server.v1_13_R2.IBlockAccess;
import net.minecraft.server.v1_13_R2.WorldGenFeatureConfiguration;

/**
 * Canyon carver put in place of the server's canyons; it cuts the same blocks as CustomCaveCarver.
 */
public class CustomCanyonCarver extends CustomCaveCarver {
    private static final float PI = (float) Math.PI;

    // One chunk in fifty starts a canyon.
    @Override
    public boolean a(IBlockAccess access, Random random, int chunkX, int chunkZ, WorldGenFeatureConfiguration config) {
        return random.nextFloat() <= 0.02F;
    }

    @Override
    public boolean a(GeneratorAccess access, Random random, int chunkX, int chunkZ, int targetX, int targetZ, BitSet mask, WorldGenFeatureConfiguration config) {
        double x = chunkX * 16 + random.nextInt(16);
        // Nested draws skew the start low. nextInt(40) + 8 gives 8..47, and nextInt of that plus
        // 20 gives 20..66.
        double y = random.nextInt(random.nextInt(40) + 8) + 20;
        double z = chunkZ * 16 + random.nextInt(16);
        float yaw = random.nextFloat() * PI * 2.0F;
        float pitch = (random.nextFloat() - 0.5F) / 4.0F;
        // Maximum widening of the radius, 0..6 blocks.
        float width = (random.nextFloat() * 2.0F + random.nextFloat()) * 2.0F;
        // Length 85..112 steps, from RANGE 112 minus up to 27.
        int length = RANGE - random.nextInt(RANGE / 4);

        // The walk gets its own generator, seeded by one draw from the chunk random.
        Random walk = new Random(random.nextLong());
        // Random narrowing per layer roughens the walls.
        float[] heightTable = new float[256];
        float scale = 1.0F;
        // Layer 0 always sets scale. After that a new scale in 1..2 is drawn on about one layer in
        // three, so entries (scale²) range 1..4 and come in runs.
        for (int layer = 0; layer < 256; layer++) {
            if (layer == 0 || walk.nextInt(3) == 0) {
                scale = 1.0F + walk.nextFloat() * walk.nextFloat();
            }
            heightTable[layer] = scale * scale;
        }
        float turnYaw = 0.0F, turnPitch = 0.0F;
        for (int step = 0; step < length; step++) {
            // Radius is 1.5 at both ends and peaks mid-way at 1.5 + width, then is jittered down
            // by up to a quarter.
            double radius = (1.5D + Math.sin(PI * step / length) * width) * (walk.nextFloat() * 0.25D + 0.75D);
            double height = radius * 3.0D * (walk.nextFloat() * 0.25D + 0.75D);
            float horizontal = (float) Math.cos(pitch);
            x += Math.cos(yaw) * horizontal;
            y += Math.sin(pitch);
            z += Math.sin(yaw) * horizontal;
            // Pitch is damped harder than the yaw turn, which keeps canyons close to level.
            pitch = pitch * 0.7F + turnPitch * 0.05F;
            yaw += turnYaw * 0.05F;
            turnPitch = turnPitch * 0.8F + (walk.nextFloat() - walk.nextFloat()) * walk.nextFloat() * 2.0F;
            turnYaw = turnYaw * 0.5F + (walk.nextFloat() - walk.nextFloat()) * walk.nextFloat() * 4.0F;
            // One step in four moves without carving, leaving gaps that make the walls uneven.
            if (walk.nextInt(4) == 0) {
                continue;
            }
            // Breaks rather than skips: once the target chunk is out of reach, no later step can
            // get back to it.
            if (!reaches(targetX, targetZ, x, z, length - step, width)) {
                break;
            }
            carve(access, targetX, targetZ, x, y, z, radius, height, heightTable, mask);
        }
        return true;
    }
}
