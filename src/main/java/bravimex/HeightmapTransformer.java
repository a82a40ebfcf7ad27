package bravimex;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The surface heights of an analyzed world (ewg-3Dsnapshot.png, grey value = height, transparent where
 * no chunk was saved). Pixel (0, 0) is block (offsetX, offsetZ). Generated terrain takes the saved
 * height on saved columns and blends from it to its own height within BLEND blocks around them.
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

    public float transform(float noise, int x, int z) {
        int px = Math.max(0, Math.min(heights.getWidth() - 1, x - offsetX));
        int pz = Math.max(0, Math.min(heights.getHeight() - 1, z - offsetZ));
        int argb = heights.getRGB(px, pz);
        if (argb >>> 24 == 0) {
            return noise;
        }
        float weight = Math.max(0.0F, 1.0F - (float) Math.hypot(x - offsetX - px, z - offsetZ - pz) / BLEND);
        return noise + ((argb & 0xFF) - noise) * weight;
    }
}
