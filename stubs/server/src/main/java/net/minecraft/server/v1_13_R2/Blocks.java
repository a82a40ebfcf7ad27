// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): the block registry: one block for each block kind of the Bukkit Material list, keyed by its lower-case name.
package net.minecraft.server.v1_13_R2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Picks each block's class and material from name patterns. Only leaves, vine, snow, sand,
 * red_sand, gravel, stairs and eight facing names get special classes and properties. Everything
 * else, water and logs included, is a plain Block with no properties, unlike the server, and any
 * name that matches no material rule becomes stone. Only eleven blocks have fields.
 */
public final class Blocks {
    public static final Map<MinecraftKey, Block> REGISTRY = new LinkedHashMap<>();
    private static final Set<String> TILES = new HashSet<>(Arrays.asList("chest", "trapped_chest", "ender_chest", "spawner", "sign", "wall_sign",
            "furnace", "dispenser", "dropper", "hopper", "brewing_stand"));
    private static final Set<String> FACING = new HashSet<>(Arrays.asList("chest", "trapped_chest", "ender_chest", "furnace", "carved_pumpkin",
            "jack_o_lantern", "wall_sign", "ladder"));

    static {
        for (org.bukkit.Material material : org.bukkit.Material.values()) {
            if (material.isBlock() && !material.isLegacy()) {
                MinecraftKey key = new MinecraftKey(material.name().toLowerCase());
                REGISTRY.put(key, create(key, key.getKey()));
            }
        }
    }

    public static final Block AIR = get("air");
    public static final Block CAVE_AIR = get("cave_air");
    public static final Block STONE = get("stone");
    public static final Block BEDROCK = get("bedrock");
    public static final Block DIRT = get("dirt");
    public static final Block GRASS_BLOCK = get("grass_block");
    public static final Block GRASS = get("grass");
    public static final Block GRAVEL = get("gravel");
    public static final Block WATER = get("water");
    public static final Block COAL_ORE = get("coal_ore");
    public static final Block IRON_ORE = get("iron_ore");

    public static Block get(String name) {
        return REGISTRY.get(new MinecraftKey(name));
    }

    static boolean hasTile(Block block) {
        return TILES.contains(block.getKey().getKey());
    }

    private static Block create(MinecraftKey key, String name) {
        if (name.endsWith("_leaves")) {
            return new BlockLeaves(key);
        } else if (name.equals("vine")) {
            return new BlockVine(key);
        } else if (name.equals("snow")) {
            return new BlockSnow(key);
        } else if (name.equals("sand") || name.equals("red_sand") || name.equals("gravel")) {
            return new BlockFalling(key);
        } else if (name.endsWith("_stairs") || FACING.contains(name)) {
            return new BlockFacingHorizontal(key, material(name));
        }
        return new Block(key, material(name));
    }

    private static Material material(String name) {
        if (name.endsWith("air")) {
            return Material.AIR;
        } else if (name.equals("water")) {
            return Material.WATER;
        } else if (name.equals("lava")) {
            return Material.LAVA;
        } else if (name.equals("grass") || name.equals("fern") || name.startsWith("tall_") || name.startsWith("large_") || name.equals("dead_bush")
                || name.contains("seagrass")) {
            return Material.REPLACEABLE_PLANT;
        } else if (name.endsWith("_tulip") || name.endsWith("_mushroom") || name.endsWith("_sapling") || name.endsWith("_orchid") || name.endsWith("bush")
                || Arrays.asList("poppy", "dandelion", "allium", "azure_bluet", "oxeye_daisy", "sunflower", "lilac", "peony", "sugar_cane", "lily_pad",
                "kelp", "kelp_plant", "torch", "rail", "cobweb", "wheat").contains(name)) {
            return Material.PLANT;
        } else if (name.equals("snow")) {
            return Material.SNOW_LAYER;
        } else if (name.contains("ice")) {
            return Material.ICE;
        } else if (name.endsWith("_log") || name.endsWith("_planks") || name.endsWith("_wood")) {
            return Material.WOOD;
        } else if (name.contains("dirt") || name.equals("grass_block") || name.equals("podzol") || name.equals("mycelium") || name.equals("clay")) {
            return Material.EARTH;
        } else if (name.endsWith("sand") || name.equals("gravel")) {
            return Material.SAND;
        }
        return Material.STONE;
    }
}
