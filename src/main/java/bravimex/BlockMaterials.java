/*
 * At class load, builds two lookup tables from the LEGACY name strings. MATERIALS is indexed by id
 * and then by data. LEGACY_IDS maps each material to a packed id << 4 | data value. fromLegacyId
 * reads the first table, and getLegacyId and getLegacyData unpack the second. The other methods
 * classify materials by name suffix or by a fixed set, and getReplacement turns a wood block into
 * its log.
 */
package bravimex;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;

/**
 * Legacy block ids (0-255) and data values, as structure files and icons store them, to materials and back.
 * LEGACY[id] lists the materials by data value; data wraps around the list, so the bits above the variant
 * (log axis, leaf decay, slab half, sapling stage) fall back to the variant.
 */
public final class BlockMaterials {
    /**
     * Sixteen dye colours in order, so colored() yields one name for each data value from 0 to 15.
     */
    private static final String[] COLORS = {"WHITE", "ORANGE", "MAGENTA", "LIGHT_BLUE", "YELLOW", "LIME", "PINK", "GRAY",
            "LIGHT_GRAY", "CYAN", "PURPLE", "BLUE", "BROWN", "GREEN", "RED", "BLACK"};
    /**
     * One string for each id from 0 to 255, and the static block reads every one of them. The
     * space-separated names give the materials for data 0, 1, 2 and so on. Every name must be a
     * Material constant. A name repeated within an entry, as in ids 6, 17 and 126, makes several
     * data values resolve to the same material.
     */
    private static final String[] LEGACY = {
            /*   0 */ "AIR", "STONE GRANITE POLISHED_GRANITE DIORITE POLISHED_DIORITE ANDESITE POLISHED_ANDESITE", "GRASS_BLOCK",
            "DIRT COARSE_DIRT PODZOL", "COBBLESTONE", "OAK_PLANKS SPRUCE_PLANKS BIRCH_PLANKS JUNGLE_PLANKS ACACIA_PLANKS DARK_OAK_PLANKS",
            /*   6 */ "OAK_SAPLING SPRUCE_SAPLING BIRCH_SAPLING JUNGLE_SAPLING ACACIA_SAPLING DARK_OAK_SAPLING OAK_SAPLING OAK_SAPLING",
            /*   7 */ "BEDROCK", "WATER", "WATER", "LAVA", "LAVA", "SAND RED_SAND", "GRAVEL", "GOLD_ORE", "IRON_ORE", "COAL_ORE",
            /*  17 */ "OAK_LOG SPRUCE_LOG BIRCH_LOG JUNGLE_LOG OAK_LOG SPRUCE_LOG BIRCH_LOG JUNGLE_LOG OAK_LOG SPRUCE_LOG BIRCH_LOG JUNGLE_LOG"
                    + " OAK_WOOD SPRUCE_WOOD BIRCH_WOOD JUNGLE_WOOD",
            /*  18 */ "OAK_LEAVES SPRUCE_LEAVES BIRCH_LEAVES JUNGLE_LEAVES", "SPONGE WET_SPONGE", "GLASS", "LAPIS_ORE", "LAPIS_BLOCK",
            /*  23 */ "DISPENSER", "SANDSTONE CHISELED_SANDSTONE CUT_SANDSTONE", "NOTE_BLOCK", "RED_BED", "POWERED_RAIL", "DETECTOR_RAIL",
            /*  29 */ "STICKY_PISTON", "COBWEB", "DEAD_BUSH GRASS FERN", "DEAD_BUSH", "PISTON", "PISTON_HEAD", colored("_WOOL"),
            /*  36 */ "MOVING_PISTON", "DANDELION",
            /*  38 */ "POPPY BLUE_ORCHID ALLIUM AZURE_BLUET RED_TULIP ORANGE_TULIP WHITE_TULIP PINK_TULIP OXEYE_DAISY",
            /*  39 */ "BROWN_MUSHROOM", "RED_MUSHROOM", "GOLD_BLOCK", "IRON_BLOCK",
            /*  43 */ "SMOOTH_STONE SANDSTONE OAK_PLANKS COBBLESTONE BRICKS STONE_BRICKS NETHER_BRICKS QUARTZ_BLOCK",
            /*  44 */ "STONE_SLAB SANDSTONE_SLAB PETRIFIED_OAK_SLAB COBBLESTONE_SLAB BRICK_SLAB STONE_BRICK_SLAB NETHER_BRICK_SLAB QUARTZ_SLAB",
            /*  45 */ "BRICKS", "TNT", "BOOKSHELF", "MOSSY_COBBLESTONE", "OBSIDIAN", "TORCH", "FIRE", "SPAWNER", "OAK_STAIRS", "CHEST",
            /*  55 */ "REDSTONE_WIRE", "DIAMOND_ORE", "DIAMOND_BLOCK", "CRAFTING_TABLE", "WHEAT", "FARMLAND", "FURNACE", "FURNACE",
            /*  63 */ "SIGN", "OAK_DOOR", "LADDER", "RAIL", "COBBLESTONE_STAIRS", "WALL_SIGN", "LEVER", "STONE_PRESSURE_PLATE",
            /*  71 */ "IRON_DOOR", "OAK_PRESSURE_PLATE", "REDSTONE_ORE", "REDSTONE_ORE", "REDSTONE_TORCH", "REDSTONE_TORCH",
            /*  77 */ "STONE_BUTTON", "SNOW", "ICE", "SNOW_BLOCK", "CACTUS", "CLAY", "SUGAR_CANE", "JUKEBOX", "OAK_FENCE",
            /*  86 */ "CARVED_PUMPKIN", "NETHERRACK", "SOUL_SAND", "GLOWSTONE", "NETHER_PORTAL", "JACK_O_LANTERN", "CAKE", "REPEATER",
            /*  94 */ "REPEATER", colored("_STAINED_GLASS"), "OAK_TRAPDOOR",
            /*  97 */ "INFESTED_STONE INFESTED_COBBLESTONE INFESTED_STONE_BRICKS INFESTED_MOSSY_STONE_BRICKS INFESTED_CRACKED_STONE_BRICKS"
                    + " INFESTED_CHISELED_STONE_BRICKS",
            /*  98 */ "STONE_BRICKS MOSSY_STONE_BRICKS CRACKED_STONE_BRICKS CHISELED_STONE_BRICKS",
            /*  99 */ mushroom("BROWN"), mushroom("RED"),
            /* 101 */ "IRON_BARS", "GLASS_PANE", "MELON", "PUMPKIN_STEM", "MELON_STEM", "VINE", "OAK_FENCE_GATE", "BRICK_STAIRS",
            /* 109 */ "STONE_BRICK_STAIRS", "MYCELIUM", "LILY_PAD", "NETHER_BRICKS", "NETHER_BRICK_FENCE", "NETHER_BRICK_STAIRS",
            /* 115 */ "NETHER_WART", "ENCHANTING_TABLE", "BREWING_STAND", "CAULDRON", "END_PORTAL", "END_PORTAL_FRAME", "END_STONE",
            /* 122 */ "DRAGON_EGG", "REDSTONE_LAMP", "REDSTONE_LAMP",
            /* 125 */ "OAK_PLANKS SPRUCE_PLANKS BIRCH_PLANKS JUNGLE_PLANKS ACACIA_PLANKS DARK_OAK_PLANKS",
            /* 126 */ "OAK_SLAB SPRUCE_SLAB BIRCH_SLAB JUNGLE_SLAB ACACIA_SLAB DARK_OAK_SLAB OAK_SLAB OAK_SLAB",
            /* 127 */ "COCOA", "SANDSTONE_STAIRS", "EMERALD_ORE", "ENDER_CHEST", "TRIPWIRE_HOOK", "TRIPWIRE", "EMERALD_BLOCK",
            /* 134 */ "SPRUCE_STAIRS", "BIRCH_STAIRS", "JUNGLE_STAIRS", "COMMAND_BLOCK", "BEACON", "COBBLESTONE_WALL MOSSY_COBBLESTONE_WALL",
            /* 140 */ "FLOWER_POT", "CARROTS", "POTATOES", "OAK_BUTTON", "SKELETON_SKULL", "ANVIL", "TRAPPED_CHEST",
            /* 147 */ "LIGHT_WEIGHTED_PRESSURE_PLATE", "HEAVY_WEIGHTED_PRESSURE_PLATE", "COMPARATOR", "COMPARATOR", "DAYLIGHT_DETECTOR",
            /* 152 */ "REDSTONE_BLOCK", "NETHER_QUARTZ_ORE", "HOPPER", "QUARTZ_BLOCK CHISELED_QUARTZ_BLOCK QUARTZ_PILLAR QUARTZ_PILLAR QUARTZ_PILLAR",
            /* 156 */ "QUARTZ_STAIRS", "ACTIVATOR_RAIL", "DROPPER", colored("_TERRACOTTA"), colored("_STAINED_GLASS_PANE"),
            /* 161 */ "ACACIA_LEAVES DARK_OAK_LEAVES",
            /* 162 */ "ACACIA_LOG DARK_OAK_LOG ACACIA_LOG DARK_OAK_LOG ACACIA_LOG DARK_OAK_LOG ACACIA_LOG DARK_OAK_LOG ACACIA_LOG DARK_OAK_LOG"
                    + " ACACIA_LOG DARK_OAK_LOG ACACIA_WOOD DARK_OAK_WOOD",
            /* 163 */ "ACACIA_STAIRS", "DARK_OAK_STAIRS", "SLIME_BLOCK", "BARRIER", "IRON_TRAPDOOR", "PRISMARINE PRISMARINE_BRICKS DARK_PRISMARINE",
            /* 169 */ "SEA_LANTERN", "HAY_BLOCK", colored("_CARPET"), "TERRACOTTA", "COAL_BLOCK", "PACKED_ICE",
            /* 175 */ "SUNFLOWER LILAC TALL_GRASS LARGE_FERN ROSE_BUSH PEONY SUNFLOWER SUNFLOWER", "WHITE_BANNER", "WHITE_WALL_BANNER",
            /* 178 */ "DAYLIGHT_DETECTOR", "RED_SANDSTONE CHISELED_RED_SANDSTONE CUT_RED_SANDSTONE", "RED_SANDSTONE_STAIRS", "RED_SANDSTONE",
            /* 182 */ "RED_SANDSTONE_SLAB", "SPRUCE_FENCE_GATE", "BIRCH_FENCE_GATE", "JUNGLE_FENCE_GATE", "DARK_OAK_FENCE_GATE",
            /* 187 */ "ACACIA_FENCE_GATE", "SPRUCE_FENCE", "BIRCH_FENCE", "JUNGLE_FENCE", "DARK_OAK_FENCE", "ACACIA_FENCE",
            /* 193 */ "SPRUCE_DOOR", "BIRCH_DOOR", "JUNGLE_DOOR", "ACACIA_DOOR", "DARK_OAK_DOOR", "END_ROD", "CHORUS_PLANT",
            /* 200 */ "CHORUS_FLOWER", "PURPUR_BLOCK", "PURPUR_PILLAR", "PURPUR_STAIRS", "PURPUR_BLOCK", "PURPUR_SLAB", "END_STONE_BRICKS",
            /* 207 */ "BEETROOTS", "GRASS_PATH", "END_GATEWAY", "REPEATING_COMMAND_BLOCK", "CHAIN_COMMAND_BLOCK", "FROSTED_ICE",
            /* 213 */ "MAGMA_BLOCK", "NETHER_WART_BLOCK", "RED_NETHER_BRICKS", "BONE_BLOCK", "STRUCTURE_VOID", "OBSERVER",
            /* 219 */ "WHITE_SHULKER_BOX", "ORANGE_SHULKER_BOX", "MAGENTA_SHULKER_BOX", "LIGHT_BLUE_SHULKER_BOX", "YELLOW_SHULKER_BOX",
            "LIME_SHULKER_BOX", "PINK_SHULKER_BOX", "GRAY_SHULKER_BOX", "LIGHT_GRAY_SHULKER_BOX", "CYAN_SHULKER_BOX", "PURPLE_SHULKER_BOX",
            "BLUE_SHULKER_BOX", "BROWN_SHULKER_BOX", "GREEN_SHULKER_BOX", "RED_SHULKER_BOX", "BLACK_SHULKER_BOX",
            /* 235 */ "WHITE_GLAZED_TERRACOTTA", "ORANGE_GLAZED_TERRACOTTA", "MAGENTA_GLAZED_TERRACOTTA", "LIGHT_BLUE_GLAZED_TERRACOTTA",
            "YELLOW_GLAZED_TERRACOTTA", "LIME_GLAZED_TERRACOTTA", "PINK_GLAZED_TERRACOTTA", "GRAY_GLAZED_TERRACOTTA",
            "LIGHT_GRAY_GLAZED_TERRACOTTA", "CYAN_GLAZED_TERRACOTTA", "PURPLE_GLAZED_TERRACOTTA", "BLUE_GLAZED_TERRACOTTA",
            "BROWN_GLAZED_TERRACOTTA", "GREEN_GLAZED_TERRACOTTA", "RED_GLAZED_TERRACOTTA", "BLACK_GLAZED_TERRACOTTA",
            /* 251 */ colored("_CONCRETE"), colored("_CONCRETE_POWDER"), "AIR", "AIR", "STRUCTURE_BLOCK"};
    /**
     * Flowing, lit and double-slab forms of a block that has its own id; turning a material back into an id picks them last.
     */
    private static final List<Integer> ALTERNATIVE_FORMS = Arrays.asList(8, 10, 43, 62, 74, 75, 94, 124, 125, 150, 178, 181, 204);
    /**
     * For each id, the materials indexed by data value; the array lengths differ between ids, so
     * lookups must wrap the data value.
     */
    private static final Material[][] MATERIALS = new Material[256][];
    /**
     * Maps a material to id << 4 | data for the first slot recorded for it. Materials with no slot
     * are absent, and the getters then fall back to 0.
     */
    private static final Map<Material, Integer> LEGACY_IDS = new EnumMap<>(Material.class);
    /**
     * Matched exactly, so a material that is not listed, such as POLISHED_GRANITE, does not count
     * as support.
     */
    private static final Set<Material> SUPPORTING = EnumSet.of(Material.STONE, Material.GRANITE, Material.DIORITE, Material.ANDESITE,
            Material.DIRT, Material.COARSE_DIRT, Material.PODZOL, Material.GRASS_BLOCK, Material.MYCELIUM, Material.SAND, Material.RED_SAND,
            Material.GRAVEL, Material.CLAY, Material.SANDSTONE, Material.RED_SANDSTONE, Material.TERRACOTTA, Material.SNOW_BLOCK,
            Material.ICE, Material.PACKED_ICE, Material.NETHERRACK, Material.END_STONE, Material.BEDROCK);

    static {
        // Splits on single spaces; colored and mushroom trim their output, so no empty name
        // reaches valueOf.
        for (int id = 0; id < 256; id++) {
            String[] names = LEGACY[id].split(" ");
            MATERIALS[id] = new Material[names.length];
            for (int data = 0; data < names.length; data++) {
                // valueOf throws IllegalArgumentException for a name the running server's Material
                // enum lacks, and class initialization then fails.
                MATERIALS[id][data] = Material.valueOf(names[data]);
            }
        }
        // Pass 0 records the ids not in ALTERNATIVE_FORMS, and pass 1 records the rest.
        // putIfAbsent keeps the first slot it sees, so within a pass the lower id and then the
        // lower data value win. Example: WATER sits at ids 8 and 9, and 8 is an alternative form,
        // so pass 0 records 9 first and getLegacyId(WATER) returns 9. For OAK_LOG at id 17, data
        // 0, 4 and 8 compete, and data 0 is the one kept.
        for (int pass = 0; pass < 2; pass++) {
            for (int id = 0; id < 256; id++) {
                if (ALTERNATIVE_FORMS.contains(id) == (pass == 1)) {
                    for (int data = 0; data < MATERIALS[id].length; data++) {
                        // The id goes into the high bits and the data into the low four bits,
                        // which holds as long as no entry lists more than 16 names.
                        LEGACY_IDS.putIfAbsent(MATERIALS[id][data], id << 4 | data);
                    }
                }
            }
        }
    }

    /**
     * Appends the suffix to each colour and separates the names with spaces, for example
     * colored("_WOOL") starts "WHITE_WOOL ORANGE_WOOL" and ends "BLACK_WOOL". trim removes the
     * trailing space.
     */
    private static String colored(String suffix) {
        StringBuilder names = new StringBuilder();
        for (String color : COLORS) {
            names.append(color).append(suffix).append(' ');
        }
        return names.toString().trim();
    }

    /**
     * Huge mushroom block: data 10 is the stem, 15 the stem on all sides.
     */
    private static String mushroom(String color) {
        StringBuilder names = new StringBuilder();
        for (int data = 0; data < 16; data++) {
            // Data values 0 to 9 and 11 to 14 give the coloured cap block, so mushroom("RED") has
            // RED_MUSHROOM_BLOCK in 14 slots and MUSHROOM_STEM at indexes 10 and 15.
            names.append(data == 10 || data == 15 ? "MUSHROOM_STEM " : color + "_MUSHROOM_BLOCK ");
        }
        return names.toString().trim();
    }

    /**
     * Only the low four data bits are used, then wrapped by the number of variants. Example:
     * fromLegacyId(18, 6) has 4 variants, and 6 % 4 = 2 gives BIRCH_LEAVES. An id outside 0 to 255
     * throws ArrayIndexOutOfBoundsException.
     */
    public static Material fromLegacyId(int id, int data) {
        Material[] variants = MATERIALS[id];
        return variants[(data & 15) % variants.length];
    }

    /**
     * 0 (air) for a material no legacy id stands for.
     */
    public static int getLegacyId(Material material) {
        // Shifting right by 4 undoes the packing. For example, BIRCH_LEAVES is stored as 18 << 4 |
        // 2 = 290, which gives id 18.
        return LEGACY_IDS.getOrDefault(material, 0) >> 4;
    }

    /**
     * Keeps the low four bits, so for BIRCH_LEAVES 290 & 15 = 2. An unknown material also returns
     * 0 here, the same as data 0 of air.
     */
    public static int getLegacyData(Material material) {
        return LEGACY_IDS.getOrDefault(material, 0) & 15;
    }

    /**
     * Uses a name-suffix test, so it covers every *_LEAVES constant of the running Material enum,
     * including ones that have no legacy id.
     */
    public static boolean isLeaves(Material material) {
        return material.name().endsWith("_LEAVES");
    }

    /**
     * Ground a structure's lowest blocks can stand on.
     */
    public static boolean isSupportingBlock(Material material) {
        return SUPPORTING.contains(material);
    }

    /**
     * Tree trunk blocks: broken, they become their log, as the bark-on-all-sides legacy logs dropped their plain log.
     */
    public static boolean isConvertible(Material material) {
        // Checks only the suffix, so stripped logs and stripped wood also match.
        return material.name().endsWith("_LOG") || material.name().endsWith("_WOOD");
    }

    /**
     * Replaces _WOOD with _LOG in the name, so BIRCH_WOOD becomes BIRCH_LOG and a _LOG name comes
     * back unchanged. valueOf throws IllegalArgumentException if the resulting name is not a
     * Material constant.
     */
    public static Material getReplacement(Material material) {
        return Material.valueOf(material.name().replace("_WOOD", "_LOG"));
    }
}
