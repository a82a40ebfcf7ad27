package bravimex;

import com.bravimex.epicworldgenerator.EpicWorldGenerator;
import com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2.WorldRegionReader;
import com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2_2.RegionFileScanner;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;

/**
 * Turns the saved chunks of an existing world into the two snapshots AbstractWorldGenerator.initialize
 * reads: "ewg-snapshot [x z].png", the colour map of the chunks' biomes, and "ewg-3Dsnapshot.png", their
 * surface heights. Both start at block (x, z), the corner of the saved chunks.
 */
public final class WorldAnalyzer {

    /** log: report the result on the console (the conversion run by a world's initialization). */
    public void analyze(String world, boolean log) throws IOException {
        File folder = new File(Bukkit.getWorldContainer(), world);
        if (!new File(folder, "region").isDirectory()) {
            throw new FileNotFoundException(folder.getAbsolutePath() + "/region");
        }
        RegionVisitor visitor = EpicWorldGenerator.getNativeBridge() instanceof com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2_2.NMSImplementation
                ? new RegionFileScanner() : new WorldRegionReader();
        visitor.scanRegionFiles(world, true);
        if (visitor.chunks.isEmpty()) {
            throw new IOException("No generated chunks saved in " + folder.getAbsolutePath());
        }
        int minX = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        for (Point p : visitor.chunks.keySet()) {
            minX = Math.min(minX, p.x);
            minZ = Math.min(minZ, p.y);
            maxX = Math.max(maxX, p.x);
            maxZ = Math.max(maxZ, p.y);
        }
        BufferedImage colors = new BufferedImage((maxX - minX + 1) << 4, (maxZ - minZ + 1) << 4, BufferedImage.TYPE_INT_ARGB);
        BufferedImage heights = new BufferedImage(colors.getWidth(), colors.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Map<Integer, Integer> palette = biomeColors(world);
        for (Map.Entry<Point, int[][]> chunk : visitor.chunks.entrySet()) {
            int[] biomes = chunk.getValue()[0], surface = chunk.getValue()[1];
            for (int i = 0; i < 256; i++) {
                int px = ((chunk.getKey().x - minX) << 4) + (i & 15), pz = ((chunk.getKey().y - minZ) << 4) + (i >> 4);
                colors.setRGB(px, pz, palette.computeIfAbsent(biomes[i], id -> Color.HSBtoRGB(id * 0.618034F, 0.6F, 0.8F)));
                heights.setRGB(px, pz, 0xFF000000 | Math.min(255, surface[i]) * 0x010101);
            }
        }
        for (File old : folder.listFiles((dir, name) -> name.startsWith("ewg-snapshot"))) {
            old.delete();
        }
        ImageIO.write(colors, "png", new File(folder, "ewg-snapshot [" + (minX << 4) + " " + (minZ << 4) + "].png"));
        ImageIO.write(heights, "png", new File(folder, "ewg-3Dsnapshot.png"));
        if (log) {
            Bukkit.getConsoleSender().sendMessage(EpicWorldGenerator.getPrefix() + "Analyzed " + visitor.chunks.size() + " chunks of world " + world);
        }
    }

    public void convert(String world, boolean log) throws IOException {
        analyze(world, log);
    }

    /**
     * Native biome id to the colour of the world's own EWG biome built on it, when the world has an EWG
     * generator; other ids get a colour of their own.
     */
    private static Map<Integer, Integer> biomeColors(String world) {
        Map<Integer, Integer> colors = new HashMap<>();
        AbstractWorldGenerator generator = EwgWorldRegistry.worlds.get(world);
        if (generator != null) {
            for (Biome2 biome : generator.getBiomeManager().getBiomes()) {
                for (NativeBiomeEntry entry : biome.getSettings().getNativeBiomes()) {
                    colors.putIfAbsent(EpicWorldGenerator.getNativeBridge().getBiomeId(entry.getBiome()), Color.decode(biome.getSettings().getBiomeColors().get(0)).getRGB());
                }
            }
        }
        return colors;
    }
}
