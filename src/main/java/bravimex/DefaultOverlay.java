/*
 * Holds a biome's surface configuration as layers of weighted blocks. setup must supply the world
 * before generate runs, since generate reads the sea level from it. finish compresses the
 * inclination data of every configured block. generate paints one column per call: it finds the
 * highest solid block and chooses the surface block, then fills up to three ground blocks and may
 * add one block or plant above. Every random choice goes through pick, which walks running chance
 * totals against one roll.
 */
package bravimex;

import com.bravimex.epicworldgenerator.nativeAPI.ChunkData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import lombok.Data;

import org.bukkit.Material;
import org.bukkit.World;

/**
 * Paints a biome's surface: the surface block (the fixed one, else the first layer that has a
 * block for the column's height and inclination, else grass above and sand below sea level), the
 * ground layers below it (else three blocks of dirt under grass), then one top-layer block or plant.
 */
@Data
public class DefaultOverlay implements Serializable {
    private boolean enabled = true;
    private LayerBlock surfaceBlock;
    private Layers layers = new Layers();
    private Layers groundLayers = new Layers();
    private Chances topLayer = new Chances();
    private Chances plants = new Chances();
    /**
     * Transient, so after deserialization it is null until setup runs again.
     */
    private transient AbstractWorldGenerator world;

    public void setup(AbstractWorldGenerator world) {
        this.world = world;
    }

    /**
     * Run after all layers and chances are filled in; it reaches every block of all four
     * collections.
     */
    public void finish() {
        for (List<LayerBlock> layer : layers.getLayers()) for (LayerBlock block : layer) compress(block);
        for (List<LayerBlock> layer : groundLayers.getLayers()) for (LayerBlock block : layer) compress(block);
        for (LayerBlock block : topLayer.getBlocks()) compress(block);
        for (LayerBlock block : plants.getBlocks()) compress(block);
    }

    private static void compress(LayerBlock block) {
        if (block.getInclination() != null) {
            block.getInclination().compress();
        }
    }

    public void generate(ChunkData chunk, int worldX, int worldZ, int x, int z, World bukkitWorld, Random random, ChunkPrimer noise, BiomeRandom cell, float[] heights, float strength) {
        if (!enabled) {
            return;
        }
        int sea = world.getSettings().getSeaLevel();
        // Walks down from 255 past air, water and lava. In a column with nothing solid it stops at
        // y = 0.
        int y = 255;
        while (y > 0 && (chunk.getBlock(x, y, z) == Material.AIR || chunk.getBlock(x, y, z) == Material.WATER || chunk.getBlock(x, y, z) == Material.LAVA)) {
            y--;
        }
        // The interpolated value of heights at this column serves as the inclination that every
        // accepts check sees.
        double inclination = Interpolator.interpolate(x, z, heights);
        LayerBlock top = surfaceBlock != null && surfaceBlock.accepts(y, inclination) ? surfaceBlock : null;
        // Layers are tried in order, each with a fresh roll. The first layer that yields a block
        // wins.
        for (int i = 0; top == null && i < layers.getLayers().size(); i++) {
            top = pick(layers.getLayers().get(i), y, inclination, random.nextDouble());
        }
        // Example with sea level 63: an unmatched column topping out at y = 62 gets sand, and one
        // at y = 63 gets grass.
        Material surface = top != null ? top.getMaterial() : y >= sea ? Material.GRASS_BLOCK : Material.SAND;
        chunk.setBlock(x, y, z, surface);
        // At most three blocks down, and never down to y = 0.
        for (int depth = 1; depth <= 3 && y - depth > 0; depth++) {
            // With no ground layers, grass gets dirt beneath it and any other surface is repeated.
            if (groundLayers.getLayers().isEmpty()) {
                chunk.setBlock(x, y - depth, z, surface == Material.GRASS_BLOCK ? Material.DIRT : surface);
            } else if (depth <= groundLayers.getLayers().size()) {
                LayerBlock ground = pick(groundLayers.getLayers().get(depth - 1), y - depth, inclination, random.nextDouble());
                if (ground != null) {
                    chunk.setBlock(x, y - depth, z, ground.getMaterial());
                }
            }
        }
        // Only when the block above the surface is air, so it never writes into water.
        if (y < 255 && chunk.getBlock(x, y + 1, z) == Material.AIR) {
            LayerBlock above = pick(topLayer.getBlocks(), y + 1, inclination, random.nextDouble());
            // Plants are tried only when no top-layer block was picked, and only at or above sea
            // level.
            if (above == null && y >= sea) {
                above = pick(plants.getBlocks(), y + 1, inclination, random.nextDouble());
            }
            if (above != null) {
                chunk.setBlock(x, y + 1, z, above.getMaterial());
            }
        }
    }

    /** The block whose running chance total first passes the roll, among those that fit. */
    private static LayerBlock pick(List<LayerBlock> blocks, int y, double inclination, double roll) {
        // Blocks that fail accepts add nothing to the total. Example: fitting chances 0.3 and 0.5
        // with roll 0.6 give totals 0.3 then 0.8, so the second block is picked. A roll of 0.9
        // picks nothing.
        double total = 0;
        for (LayerBlock block : blocks) {
            if (block.accepts(y, inclination)) {
                total += block.getChance();
                if (roll < total) {
                    return block;
                }
            }
        }
        return null;
    }

    /** Layers of weighted blocks. */
    @Data
    public static class Layers implements Serializable {
        private List<List<LayerBlock>> layers = new ArrayList<>();

        public void clear() {
            layers.clear();
        }

        /**
         * Each chance is written onto the LayerBlock object itself, so a block placed in two
         * layers keeps only the last chance set.
         */
        public void addLayer(Map<LayerBlock, Double> layer) {
            List<LayerBlock> blocks = new ArrayList<>();
            for (Map.Entry<LayerBlock, Double> entry : layer.entrySet()) {
                entry.getKey().setChance(entry.getValue());
                blocks.add(entry.getKey());
            }
            layers.add(blocks);
        }
    }

    /** Blocks with their chances. */
    @Data
    public static class Chances implements Serializable {
        private List<LayerBlock> blocks = new ArrayList<>();

        public void clear() {
            blocks.clear();
        }

        /**
         * As in addLayer, the chance is stored on the block object.
         */
        public void add(LayerBlock block, double chance) {
            block.setChance(chance);
            blocks.add(block);
        }
    }
}
