/*
 * Carves cave systems from each source chunk into one target chunk. The first a rolls whether a
 * chunk starts caves. The second a places up to 14 systems, each an optional room plus one to four
 * tunnels. tunnel walks each path, recursing once into two side branches. reaches stops walks that
 * can no longer touch the target chunk. carve clips every ellipsoid to the target chunk and
 * cancels it if water lines its box. It writes cave air or deep lava, recording each handled block
 * in the shared mask.
 */
package bravimex;

import java.util.BitSet;
import java.util.Random;

import net.minecraft.server.v1_13_R2.BlockPosition;
import net.minecraft.server.v1_13_R2.GeneratorAccess;
import net.minecraft.server.v1_13_R2.IBlockAccess;
import net.minecraft.server.v1_13_R2.IBlockData;
import net.minecraft.server.v1_13_R2.WorldGenCarver;
import net.minecraft.server.v1_13_R2.WorldGenFeatureConfiguration;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_13_R2.util.CraftMagicNumbers;

/**
 * Cave carver put in place of the server's caves: it cuts through every terrain block the plugin
 * places (not only vanilla's stone and dirt), leaving bedrock and fluids, and keeps away from water.
 */
public class CustomCaveCarver implements WorldGenCarver<WorldGenFeatureConfiguration> {
    // Tunnels may start up to 8 chunks away from the carved chunk.
    protected static final int RANGE = 112;
    private static final float PI = (float) Math.PI;

    // One chunk in seven starts caves.
    @Override
    public boolean a(IBlockAccess access, Random random, int chunkX, int chunkZ, WorldGenFeatureConfiguration config) {
        return random.nextFloat() <= 1.0F / 7.0F;
    }

    @Override
    public boolean a(GeneratorAccess access, Random random, int chunkX, int chunkZ, int targetX, int targetZ, BitSet mask, WorldGenFeatureConfiguration config) {
        // Three nested draws skew the count towards zero. nextInt(15) + 1 gives 1..15, a second
        // draw narrows that, and the final nextInt yields 0..14, often 0.
        int systems = random.nextInt(random.nextInt(random.nextInt(15) + 1) + 1);
        for (int i = 0; i < systems; i++) {
            double x = chunkX * 16 + random.nextInt(16);
            // Start height 0..126, again biased low by the nested draw.
            double y = random.nextInt(random.nextInt(120) + 8);
            double z = chunkZ * 16 + random.nextInt(16);
            int tunnels = 1;
            if (random.nextInt(4) == 0) {
                // A room where the tunnels meet.
                double radius = 1.5D + random.nextFloat() * 6.0F;
                // Room centre is offset one block on x; its vertical half-height is half its
                // radius.
                carve(access, targetX, targetZ, x + 1.0D, y, z, radius, radius * 0.5D, null, mask);
                // A room raises the tunnel count to 1..4.
                tunnels += random.nextInt(4);
            }
            for (int t = 0; t < tunnels; t++) {
                float yaw = random.nextFloat() * PI * 2.0F;
                float pitch = (random.nextFloat() - 0.5F) / 4.0F;
                // Width 0..3; one tunnel in ten is widened by up to four times.
                float width = random.nextFloat() * 2.0F + random.nextFloat();
                if (random.nextInt(10) == 0) {
                    width *= random.nextFloat() * random.nextFloat() * 3.0F + 1.0F;
                }
                // Each tunnel gets its own seed and a length of 85..112 steps.
                tunnel(access, random.nextLong(), targetX, targetZ, x, y, z, width, yaw, pitch, 0, RANGE - random.nextInt(RANGE / 4), mask);
            }
        }
        return true;
    }

    // Walks a tunnel step by step, splitting into two branches once, and carves the steps that reach the target chunk.
    private void tunnel(GeneratorAccess access, long seed, int targetX, int targetZ, double x, double y, double z, float width, float yaw, float pitch, int start, int length, BitSet mask) {
        // The tunnel's path depends only on this seed, so the same tunnel is retraced identically
        // whichever target chunk is being carved.
        Random random = new Random(seed);
        // The split happens between step length/4 and about 3·length/4.
        int branch = random.nextInt(length / 2) + length / 4;
        // One tunnel in six damps pitch at 0.92 instead of 0.7, so it keeps climbing or sinking
        // longer.
        boolean steep = random.nextInt(6) == 0;
        float turnYaw = 0.0F, turnPitch = 0.0F;
        for (int step = start; step < length; step++) {
            // Radius is 1.5 at both ends and 1.5 + width at the midpoint.
            double radius = 1.5D + Math.sin(PI * step / length) * width;
            float horizontal = (float) Math.cos(pitch);
            x += Math.cos(yaw) * horizontal;
            y += Math.sin(pitch);
            z += Math.sin(yaw) * horizontal;
            pitch = pitch * (steep ? 0.92F : 0.7F) + turnPitch * 0.1F;
            yaw += turnYaw * 0.1F;
            turnPitch = turnPitch * 0.9F + (random.nextFloat() - random.nextFloat()) * random.nextFloat() * 2.0F;
            turnYaw = turnYaw * 0.75F + (random.nextFloat() - random.nextFloat()) * random.nextFloat() * 4.0F;
            // Both branches draw width in [0.5, 1), which never passes width > 1, so branching is
            // at most one level deep. The two branches start at this step, perpendicular to the
            // current heading with a third of the pitch. The return means they replace the rest of
            // this tunnel.
            if (step == branch && width > 1.0F) {
                tunnel(access, random.nextLong(), targetX, targetZ, x, y, z, random.nextFloat() * 0.5F + 0.5F, yaw - PI / 2.0F, pitch / 3.0F, step, length, mask);
                tunnel(access, random.nextLong(), targetX, targetZ, x, y, z, random.nextFloat() * 0.5F + 0.5F, yaw + PI / 2.0F, pitch / 3.0F, step, length, mask);
                return;
            }
            // One step in four moves without carving.
            if (random.nextInt(4) == 0) {
                continue;
            }
            if (!reaches(targetX, targetZ, x, z, length - step, width)) {
                return;
            }
            carve(access, targetX, targetZ, x, y, z, radius, radius, null, mask);
        }
    }

    // False once the tunnel can no longer reach the target chunk's centre with its remaining steps.
    protected static boolean reaches(int targetX, int targetZ, double x, double z, int remaining, float width) {
        // Measured from the target chunk's centre block. Example: dx = 100, dz = 0, 90 steps left,
        // width 2: 10000 − 8100 = 1900 > 20² = 400, so false.
        double dx = x - (targetX * 16 + 8), dz = z - (targetZ * 16 + 8), reach = width + 18.0F;
        return dx * dx + dz * dz - (double) remaining * remaining <= reach * reach;
    }

    /**
     * Carves the part of an ellipsoid inside the target chunk, unless water borders it. With a
     * height table (canyons) each layer is narrowed by its entry and the height is stretched.
     */
    protected static void carve(GeneratorAccess access, int targetX, int targetZ, double x, double y, double z, double radius, double height, float[] heightTable, BitSet mask) {
        // World coordinates of the target chunk's corner.
        int baseX = targetX << 4, baseZ = targetZ << 4;
        // Bounds are padded by one block, then clipped to the chunk's 0..16 range.
        int minX = Math.max((int) Math.floor(x - radius) - baseX - 1, 0), maxX = Math.min((int) Math.floor(x + radius) - baseX + 1, 16);
        // Heights are clipped to 1..248.
        int minY = Math.max((int) Math.floor(y - height) - 1, 1), maxY = Math.min((int) Math.floor(y + height) + 1, 248);
        int minZ = Math.max((int) Math.floor(z - radius) - baseZ - 1, 0), maxZ = Math.min((int) Math.floor(z + radius) - baseZ + 1, 16);
        // The ellipsoid misses the target chunk entirely.
        if (minX >= maxX || minZ >= maxZ || minY >= maxY) {
            return;
        }
        // Scans the box's outer shell, including one layer below minY and the layer at maxY. Water
        // anywhere on it cancels the whole cut, so caves never open into water.
        for (int bx = minX; bx < maxX; bx++) {
            for (int bz = minZ; bz < maxZ; bz++) {
                for (int by = minY - 1; by <= maxY; by++) {
                    boolean shell = bx == minX || bx == maxX - 1 || bz == minZ || bz == maxZ - 1 || by == minY - 1 || by == maxY;
                    if (shell && material(access, baseX + bx, by, baseZ + bz) == Material.WATER) {
                        return;
                    }
                }
            }
        }
        IBlockData air = CraftMagicNumbers.getBlock(Material.CAVE_AIR).getBlockData();
        IBlockData lava = CraftMagicNumbers.getBlock(Material.LAVA).getBlockData();
        for (int bx = minX; bx < maxX; bx++) {
            double dx = (bx + baseX + 0.5D - x) / radius;
            for (int bz = minZ; bz < maxZ; bz++) {
                double dz = (bz + baseZ + 0.5D - z) / radius;
                // Columns outside the horizontal circle are skipped before any vertical work.
                if (dx * dx + dz * dz >= 1.0D) {
                    continue;
                }
                for (int by = maxY - 1; by >= minY; by--) {
                    double dy = (by + 0.5D - y) / height;
                    // Without a table the shape is an ellipsoid with a flat floor at dy = -0.7.
                    // With a table, larger entries narrow that layer, and dividing dy² by 6
                    // stretches the shape vertically.
                    boolean inside = heightTable == null ? dy > -0.7D && dx * dx + dz * dz + dy * dy < 1.0D
                            : (dx * dx + dz * dz) * heightTable[by] + dy * dy / 6.0D < 1.0D;
                    // Bit index x | z << 4 | y << 8 addresses a 16 × 16 × 256 chunk.
                    int bit = bx | bz << 4 | by << 8;
                    // The bit is set before the material check, so once a block has been visited,
                    // no later call of any tunnel, room or canyon revisits it.
                    if (!inside || mask.get(bit)) {
                        continue;
                    }
                    mask.set(bit);
                    Material material = material(access, baseX + bx, by, baseZ + bz);
                    // Existing air, bedrock, water and lava are kept.
                    if (material != Material.AIR && material != Material.CAVE_AIR && material != Material.BEDROCK && material != Material.WATER && material != Material.LAVA) {
                        // Blocks below y 11 become lava, all others cave air.
                        access.setTypeAndData(new BlockPosition(baseX + bx, by, baseZ + bz), by < 11 ? lava : air, 2);
                    }
                }
            }
        }
    }

    private static Material material(GeneratorAccess access, int x, int y, int z) {
        return CraftMagicNumbers.getMaterial(access.getType(new BlockPosition(x, y, z)).getBlock());
    }
}
