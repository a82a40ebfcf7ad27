package bravimex;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The surface heights of an analyzed world (ewg-3Dsnapshot.png, grey value = height, transparent where
 * no chunk was saved). Pixel (0, 0) is block (offsetX, offsetZ), a chunk corner.
 */
public final class HeightmapTransformer {
    private static final float BLEND = 32.0F;
    private final BufferedImage heights;
    private final int offsetX;
    private final int offsetZ;

    public HeightmapTransformer(File png, int offsetX, int offsetZ) throws IOException {
        this.heights = ImageIO.read(png);
        this.offsetX = offsetX;
        this.offsetZ = offsetZ;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetZ() {
        return offsetZ;
    }

    /**
     * The saved height on a saved column; elsewhere the noise blended towards the saved columns within BLEND
     * blocks (nearest column of each saved chunk up to two chunks away, weight 1/d - 1/BLEND, noise 1/BLEND).
     */
    public float transform(float noise, int x, int z) {
        int px = x - offsetX, pz = z - offsetZ;
        float sum = noise / BLEND, total = 1.0F / BLEND;
        for (int cx = (px >> 4) - 2; cx <= (px >> 4) + 2; cx++) {
            for (int cz = (pz >> 4) - 2; cz <= (pz >> 4) + 2; cz++) {
                int nx = Math.max(cx << 4, Math.min((cx << 4) + 15, px)), nz = Math.max(cz << 4, Math.min((cz << 4) + 15, pz));
                int argb = nx < 0 || nz < 0 || nx >= heights.getWidth() || nz >= heights.getHeight() ? 0 : heights.getRGB(nx, nz);
                float d = (float) Math.hypot(nx - px, nz - pz);
                if (argb >>> 24 != 0 && d == 0) {
                    return argb & 0xFF;
                } else if (argb >>> 24 != 0 && d < BLEND) {
                    sum += (1.0F / d - 1.0F / BLEND) * (argb & 0xFF);
                    total += 1.0F / d - 1.0F / BLEND;
                }
            }
        }
        return sum / total;
    }
}
