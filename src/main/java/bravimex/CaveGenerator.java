/*
 * Carves one randomly steered tunnel into a chunk snapshot during terrain generation. The method a
 * passes a one-in-50 roll, picks a start inside the origin chunk and draws a seed, width, yaw and
 * pitch for carveTunnel. carveTunnel walks the path one block per step and, on most steps, clears
 * an ellipsoid of blocks inside the target chunk, skipping any step whose box touches water.
 * radiusTable is rewritten at the start of every carveTunnel call and read while that call carves.
 */
package bravimex;

import java.util.Random;

import net.minecraft.server.v1_11_R1.BlockPosition;
import net.minecraft.server.v1_11_R1.Blocks;
import net.minecraft.server.v1_11_R1.ChunkSnapshot;
import net.minecraft.server.v1_11_R1.IBlockData;
import net.minecraft.server.v1_11_R1.MathHelper;
import net.minecraft.server.v1_11_R1.World;
import net.minecraft.server.v1_11_R1.WorldGenBase;

public final class CaveGenerator extends WorldGenBase {

    /**
     * Squared horizontal scale per block height; only indices 0 to 255 are ever written or read.
     */
    private final float[] radiusTable;
    private final WorldGeneratorSettings settings;

    public CaveGenerator(final WorldGeneratorSettings settings) {
        super();
        this.settings = settings;
        this.radiusTable = new float[1024];
    }


    /**
     * Every random choice comes from a Random built from seed, so equal arguments carve the same
     * tunnel. A start of -1 selects a single step at the midpoint, and an end of zero or less
     * selects a derived length. heightRatio turns the base radius into the vertical radius.
     */
    public void carveTunnel(final long seed, final int chunkX, final int chunkZ, final ChunkSnapshot snapshot, final double startX, final double startY, final double startZ, final float width, final float startYaw, final float startPitch, final int start, final int end, final double heightRatio) {
        final Random random = new Random(seed);
        // Block centre of the target chunk: chunk (2, -1) gives (40, -8).
        final double cX = chunkX * 16 + 8;
        final double cZ = chunkZ * 16 + 8;
        float turnYaw = 0.0F;
        float turnPitch = 0.0F;
        double posX = startX;
        double posY = startY;
        double posZ = startZ;
        float yaw = startYaw;
        float pitch = startPitch;
        int depth = start;
        int scale = end;

        // A non-positive end becomes range minus a random value below range / 4; with e = 8, range
        // is 112 and the length lands between 85 and 112.
        if (scale <= 0) {
            final int range = this.e * 16 - 16;
            scale = range - random.nextInt(range / 4);
        }

        boolean singleStep = false;
        // Single-step mode starts at the midpoint, where the sine radius peaks, and breaks after
        // the first step that reaches carving.
        if (depth == -1) {
            depth = scale / 2;
            singleStep = true;
        }

        float scaleFactor = 1.0F;
        // Each height reuses the previous factor unless it is height 0 or wins a one-in-three
        // roll. Factors lie in [1, 2), so the horizontal reach at that height shrinks by up to
        // half.
        for (int y = 0; y < 256; y++) {
            if ((y == 0) || (random.nextInt(3) == 0)) {
                scaleFactor = 1.0F + random.nextFloat() * random.nextFloat() * 1.0F;
            }

            this.radiusTable[y] = (scaleFactor * scaleFactor);
        }

        for (; depth < scale; depth++) {
            // The radius follows a sine arch: with width 4 and scale 100 it is 1.5 at depth 0 and
            // 5.5 at depth 50.
            final double baseRadius = 1.5D + MathHelper.sin(depth * 3.1415927F / scale) * width * 1.0F;
            final double heightScale = baseRadius * heightRatio;
            final double horizontalRadius = baseRadius * (random.nextFloat() * 0.25D + 0.75D);
            final double verticalRadius = heightScale * (random.nextFloat() * 0.25D + 0.75D);

            final float cosPitch = MathHelper.cos(pitch);
            final float sinPitch = MathHelper.sin(pitch);

            posX += MathHelper.cos(yaw) * cosPitch;
            posY += sinPitch;
            posZ += MathHelper.sin(yaw) * cosPitch;

            // Pitch decays toward level before the turn rates are applied. The rates then decay
            // (pitch to 80%, yaw to 50%) and take random kicks, twice as large for yaw.
            pitch *= 0.7F;

            pitch += turnPitch * 0.05F;
            yaw += turnYaw * 0.05F;

            turnPitch *= 0.8F;
            turnYaw *= 0.5F;
            turnPitch += (random.nextFloat() - random.nextFloat()) * random.nextFloat() * 2.0F;
            turnYaw += (random.nextFloat() - random.nextFloat()) * random.nextFloat() * 4.0F;

            // Outside single-step mode, about one step in four moves without carving.
            if ((singleStep) || (random.nextInt(4) != 0)) {
                final double distX = posX - cX;
                final double distZ = posZ - cZ;
                final double remaining = scale - depth;
                final double maxDist = width + 2.0F + 16.0F;
                // Gives up once the remaining steps plus a margin cannot bring the path back to
                // the chunk. With width 4 the margin is 22, so a point 100 blocks away with 70
                // steps left gives 10000 - 4900 = 5100 > 484 and returns.
                if (distX * distX + distZ * distZ - remaining * remaining > maxDist * maxDist) {
                    return;
                }
                final int xDist = chunkX * 16;
                final int zDist = chunkZ * 16;
                // Skips steps whose centre lies more than 16 plus twice the horizontal radius from
                // the chunk centre on either axis.
                if ((posX < cX - 16.0D - horizontalRadius * 2.0D) || (posZ < cZ - 16.0D - horizontalRadius * 2.0D) || (posX > cX + 16.0D + horizontalRadius * 2.0D) || (posZ > cZ + 16.0D + horizontalRadius * 2.0D)) {
                    continue;
                }
                // Bounds are converted to chunk-local coordinates with one block of padding. The x
                // and z ends are exclusive, and the clamps below keep them within 0 to 16.
                int xStart = MathHelper.floor(posX - horizontalRadius) - xDist - 1;
                int xEnd = MathHelper.floor(posX + horizontalRadius) - xDist + 1;
                int yStart = MathHelper.floor(posY - verticalRadius) - 1;
                int yEnd = MathHelper.floor(posY + verticalRadius) + 1;
                int zStart = MathHelper.floor(posZ - horizontalRadius) - zDist - 1;
                int zEnd = MathHelper.floor(posZ + horizontalRadius) - zDist + 1;

                if (xStart < 0) {
                    xStart = 0;
                }
                if (xEnd > 16) {
                    xEnd = 16;
                }

                if (yStart < 1) {
                    yStart = 1;
                }
                if (yEnd > 248) {
                    yEnd = 248;
                }

                if (zStart < 0) {
                    zStart = 0;
                }
                if (zEnd > 16) {
                    zEnd = 16;
                }

                // Skip this step if water lies on the border of the carve area
                boolean foundWater = false;

                // Border columns are scanned through the whole height. For interior columns, yy
                // jumps to yStart after the top check, so only the rows just above and just below
                // the box are tested there.
                for (int xx = xStart; (!foundWater) && (xx < xEnd); xx++) {
                    for (int zz = zStart; (!foundWater) && (zz < zEnd); zz++) {
                        for (int yy = yEnd + 1; (!foundWater) && (yy >= yStart - 1); yy--) {
                            if ((yy >= 0) && (yy < 256)) {
                                final IBlockData openPos = snapshot.a(xx, yy, zz);
                                if ((openPos.getBlock() == Blocks.FLOWING_WATER) || (openPos.getBlock() == Blocks.WATER)) {
                                    foundWater = true;
                                }
                                if ((yy != yStart - 1) && (xx != xStart) && (xx != xEnd - 1) && (zz != zStart) && (zz != zEnd - 1)) {
                                    yy = yStart;
                                }
                            }
                        }
                    }
                }
                if (foundWater) {
                    continue;
                }
                for (int xx = xStart; xx < xEnd; xx++) {
                    // Horizontal offset of the block centre from the tunnel centre, in units of
                    // the horizontal radius; columns whose squared sum is 1 or more are skipped.
                    final double xRadius = (xx + xDist + 0.5D - posX) / horizontalRadius;
                    for (int zz = zStart; zz < zEnd; zz++) {
                        final double zRadius = (zz + zDist + 0.5D - posZ) / horizontalRadius;
                        boolean grass = false;
                        if (xRadius * xRadius + zRadius * zRadius < 1.0D) {
                            for (int yy = yEnd; yy > yStart; yy--) {
                                final double yRadius = (yy - 1 + 0.5D - posY) / verticalRadius;
                                // Ellipsoid test with the vertical term divided by 6. On the axis,
                                // a row passes while |yRadius| is under about 2.45.
                                if (((xRadius * xRadius + zRadius * zRadius) * this.radiusTable[(yy - 1)] + yRadius * yRadius / 6.0D < 1.0D)) {
                                    if (snapshot.a(xx, yy, zz).getBlock() == Blocks.GRASS) {
                                        grass = true;
                                    }
                                    // When yy - 1 is below 10, the row fills with flowing lava
                                    // instead of air.
                                    if (yy - 1 < 10) {
                                        snapshot.a(xx, yy, zz, Blocks.FLOWING_LAVA.getBlockData());
                                    } else {
                                        snapshot.a(xx, yy, zz, Blocks.AIR.getBlockData());

                                        // Remove plants left floating above the carved block
                                        if (yy > this.settings.getSeaLevel()) {
                                            final IBlockData data = snapshot.a(xx, yy + 1, zz);
                                            if ((data != null) && ((data.getBlock() == Blocks.CACTUS) || (data.getBlock() == Blocks.DOUBLE_PLANT) || (data.getBlock() == Blocks.REEDS))) {
                                                for (int offset = 1; offset < 5; offset++) {
                                                    snapshot.a(xx, yy + offset, zz, Blocks.AIR.getBlockData());
                                                }
                                            } else if ((data != null) && ((data.getBlock() == Blocks.TALLGRASS) || (data.getBlock() == Blocks.DEADBUSH) || (data.getBlock() == Blocks.LEAVES) || (data.getBlock() == Blocks.LEAVES2) || (data.getBlock() == Blocks.RED_FLOWER) || (data.getBlock() == Blocks.TALLGRASS))) {
                                                snapshot.a(xx, yy + 1, zz, Blocks.AIR.getBlockData());
                                            }
                                        }

                                        // Dirt left exposed under a column that had grass higher
                                        // up is replaced from the biome looked up at the matching
                                        // world column.
                                        if ((grass) && (snapshot.a(xx, yy - 1, zz).getBlock() == Blocks.DIRT)) {
                                            snapshot.a(xx, yy - 1, zz, g.getBiome(new BlockPosition(xx + chunkX * 16, 0, zz + chunkZ * 16)).r);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (singleStep) {
                    break;
                }
            }
        }
    }

    /**
     * Only one call in 50 carves. The start height f.nextInt(f.nextInt(40) + 8) + 20 lies between
     * 20 and 66 and leans low, because the inner bound ranges from 8 to 47.
     */
    public void a(final World world, final int originChunkX, final int originChunkZ, final int centerX, final int centerZ, final ChunkSnapshot snapshot) {
        int chance = f.nextInt(50);

        if (chance != 0) {
            return;
        }
        final double startX = originChunkX * 16 + f.nextInt(16);
        double startY = f.nextInt(f.nextInt(40) + 8) + 20;
        final double startZ = originChunkZ * 16 + f.nextInt(16);

        final int tunnelCount = 1;
        for (int tunnel = 0; tunnel < tunnelCount; tunnel++) {
            final long seed = f.nextLong();
            // Width lies in [0, 6), yaw covers a full turn, and pitch stays within ±0.125 radians.
            final float width = (f.nextFloat() * 2.0F + f.nextFloat()) * 2.0F;
            final float yaw = f.nextFloat() * 3.1415927F * 2.0F;
            final float pitch = (f.nextFloat() - 0.5F) * 2.0F / 8.0F;

            // The start lies in the origin chunk, but carving targets chunk (centerX, centerZ).
            // Start 0 and end 0 request a full-length tunnel.
            carveTunnel(seed, centerX, centerZ, snapshot, startX, startY, startZ, width, yaw, pitch, 0, 0, 3.0D);
        }
    }
}
