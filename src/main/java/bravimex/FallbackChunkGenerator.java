package bravimex;

import java.util.HashMap;
import java.util.Map;

/**
 * Biomes from the world's colour map: each pixel takes the enabled biome with the nearest listed
 * colour; outside the image, or on a transparent pixel (no data), the noise biomes are used.
 */
public class FallbackChunkGenerator extends BiomeLayer {
    private final Map<Integer, Biome2> byColor = new HashMap<>();

    public FallbackChunkGenerator(AbstractWorldGenerator world) {
        super(world);
    }

    @Override
    public Biome2 getBiome(int x, int z) {
        if (!world.hasColorMap() || !world.isInsideImage(x, z) || world.getColorAt(x, z) >>> 24 == 0) {
            return super.getBiome(x, z);
        }
        int rgb = world.getColorAt(x, z) & 0xFFFFFF;
        synchronized (byColor) {
            return byColor.computeIfAbsent(rgb, c -> nearest(c, super.getBiome(x, z)));
        }
    }

    private Biome2 nearest(int rgb, Biome2 fallback) {
        Biome2 best = fallback;
        long bestDistance = Long.MAX_VALUE;
        for (Biome2 biome : world.getBiomeManager().getBiomes()) {
            if (!biome.getSettings().isEnabled() || biome.getSettings().getBiomeColors() == null) continue;
            for (String color : biome.getSettings().getBiomeColors()) {
                int c = Integer.parseInt(color.replace("#", ""), 16);
                long dr = (c >> 16 & 255) - (rgb >> 16 & 255), dg = (c >> 8 & 255) - (rgb >> 8 & 255), db = (c & 255) - (rgb & 255);
                if (dr * dr + dg * dg + db * db < bestDistance) {
                    bestDistance = dr * dr + dg * dg + db * db;
                    best = biome;
                }
            }
        }
        return best;
    }
}
