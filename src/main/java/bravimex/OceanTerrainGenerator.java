/*
 * Computes an ocean surface height for one block column from several noise samples of warped
 * coordinates. When a chunk is given for a column well inside the biome, it also writes water
 * above that surface and may open air near the top. The constructor turns overlay off on the
 * settings object it receives.
 */
package bravimex;

import org.bukkit.Material;

import com.bravimex.epicworldgenerator.nativeAPI.ChunkData;

public final class OceanTerrainGenerator extends TerrainGenerator {
    private final Biome2 settings;

    public OceanTerrainGenerator(final Biome2 settings, final TerrainProvider provider) {
        super(settings, provider);
        this.settings = settings;
        this.settings.getSettings().getOverlaySettings().setEnabled(false);
    }

    @Override
    public float getHeight(final int x, final int z, final float baseHeight, final float biomeSize, final float landHeight, final BiomeRandom random, final ChunkPrimer table, final ChunkData chunk) {
        float totalHeight = 130.0F;
        float statVar = 10.0F;
        float upperHeightUpper = 10.0F;
        // Coordinates are warped by table.noise at scales 44 and 12, weighted 15 and 4, then
        // divided by 360 before sampling.
        float lowNoise = random.noise((x + table.noise(x / 44.0F, z / 44.0F) * 15.0F + table.noise(x / 12.0F, z / 12.0F) * 4.0F) / 360.0D, (z + table.noise(z / 44.0F, x / 44.0F) * 15.0F + table.noise(x / 12.0F, z / 12.0F) * 4.0F) / 360.0D, 0.35D, 1.0F);
        // Equals 130 + lowNoise * (130 - sea level); with a sea level of 63 that is 130 + 67 *
        // lowNoise.
        float nh = totalHeight - lowNoise * -(totalHeight - this.settings.getWorldSettings().getSeaLevel());
        float highNoise = random.noise((x + table.noise(x / 44.0F, z / 44.0F) * 15.0F + table.noise(x / 12.0F, z / 12.0F) * 4.0F) / 360.0D, (z + table.noise(z / 44.0F, x / 44.0F) * 15.0F + table.noise(x / 12.0F, z / 12.0F) * 4.0F) / 360.0D, 0.45D, 1.0F);
        float hh = totalHeight - highNoise * -(totalHeight - this.settings.getWorldSettings().getSeaLevel() - upperHeightUpper * 3.0F);
        float land = random.noise((x + table.noise(x / 44.0F, z / 44.0F) * 15.0F + table.noise(x / 12.0F, z / 12.0F) * 4.0F) / 360.0D, (z + table.noise(z / 44.0F, x / 44.0F) * 15.0F + table.noise(x / 12.0F, z / 12.0F) * 4.0F) / 360.0D, 0.1D, 1.0F);
        // Works out to min(nh, hh) + 10 * land.
        float land2 = Math.min(nh, hh) - land * -statVar;
        float ridgeAmp = random.noise((z + table.noise(x / 44.0F, z / 44.0F) * 15.0F + table.noise(x / 12.0F, z / 12.0F) * 4.0F) / 360.0D, (x + table.noise(z / 44.0F, x / 44.0F) * 15.0F + table.noise(x / 12.0F, z / 12.0F) * 4.0F) / 360.0D, 0.05714285714285714D, 1.0F) * -16.0F;
        // The compound assignment also updates ridgeAmp; the result is ridgeAmp plus 4 times the
        // second sample.
        float ridgeTotal = ridgeAmp -= random.noise((z + table.noise(x / 44.0F, z / 44.0F) * 15.0F + table.noise(x / 12.0F, z / 12.0F) * 4.0F) / 360.0D, (x + table.noise(z / 44.0F, x / 44.0F) * 15.0F + table.noise(x / 12.0F, z / 12.0F) * 4.0F) / 360.0D, 0.1D, 1.0F) * -4.0F;
        float riverCurve = random.noise((x + table.noise(x / 44.0F, z / 44.0F) * 15.0F + table.noise(x / 12.0F, z / 12.0F) * 4.0F) / 360.0D, (z + table.noise(z / 44.0F, x / 44.0F) * 15.0F + table.noise(x / 12.0F, z / 12.0F) * 4.0F) / 360.0D, 0.6D, 1.0F);
        float curviness = Math.abs(riverCurve);
        // River depth scales by 4 * (1 - curviness / 1.2), so a curviness of 0.6 gives a factor of
        // 2.
        float river = (float) (ridgeTotal * (4.0D * (1.0D - curviness / 1.2D)));
        // Chunk-local offsets stay in 0 to 15 even for negative coordinates: x = -1 gives -1 -
        // (-16) = 15.
        int localX = x - ((x >> 4) << 4);
        int localZ = z - ((z >> 4) << 4);
        float surfaceHeight;
        // High land becomes a shelf, lowered by 66 and raised by 136 per unit of curviness, with
        // water filled from 116 down to the surface.
        if (land2 >= 118.0F) {
            float shelfHeight = land2 - (66.0F - curviness * 136.0F);
            surfaceHeight = shelfHeight - river;
            if (chunk != null && biomeSize >= 0.99D) {
                for (int y = 116; y > surfaceHeight; y--) {
                    chunk.setBlock(localX, y, localZ, Material.WATER);
                }
            }
        } else {
            surfaceHeight = land2 - river;
        }

        if (chunk != null && biomeSize >= 0.99D) {
            for (float y = Math.min(land2 - 5.0F, 116.0F); y > surfaceHeight; --y) {
                chunk.setBlock(localX, (int) y, localZ, Material.WATER);
            }

            // Opens air from land2 - 5 up to 117 where a river cuts through high land.
            if (river != 0.0F && land2 >= 116.0F) {
                for (int y = (int) (land2 - 5.0F); y <= 117; ++y) {
                    chunk.setBlock(localX, y, localZ, Material.AIR);
                }
            }
        }

        return surfaceHeight;
    }

    public float getHeightOffset(int x, int z){
        return 0.0F;
    }
}
