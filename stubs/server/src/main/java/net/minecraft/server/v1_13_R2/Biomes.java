// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): the vanilla biomes with their ids, terrain shape, climate and surface, in the biome registry.
package net.minecraft.server.v1_13_R2;

/**
 * Builds its own biome registry the first time registry() is called, rather than reading the
 * server's global biome registry. It fills the registry from a table whose rows give id, name,
 * depth, scale, temperature and surface block, and only PLAINS has a field. Unlike the server's
 * biomes, every biome gets downfall 0.5, the same water colours and no precipitation or geography.
 * Every biome except nether, the_void and those whose names contain end gets the same caves,
 * canyons, coal, iron, grass, mineshafts, stronghold and four spawn entries. Only plains, desert,
 * savanna, taiga and snowy_tundra get villages.
 */
public final class Biomes {
    private static RegistryMaterials<BiomeBase> registry;
    public static final BiomeBase PLAINS = registry().fromId(1);

    static IRegistry<BiomeBase> registry() {
        if (registry == null) {
            registry = new RegistryMaterials<>();
            String[] table = {
                "0 ocean -1.0 0.1 0.5 grass", "1 plains 0.125 0.05 0.8 grass", "2 desert 0.125 0.05 2.0 sand", "3 mountains 1.0 0.5 0.2 grass",
                "4 forest 0.1 0.2 0.7 grass", "5 taiga 0.2 0.2 0.25 grass", "6 swamp -0.2 0.1 0.8 grass", "7 river -0.5 0.0 0.5 grass",
                "8 nether 0.1 0.2 2.0 netherrack", "9 the_end 0.1 0.2 0.5 end_stone", "10 frozen_ocean -1.0 0.1 0.0 grass",
                "11 frozen_river -0.5 0.0 0.0 grass", "12 snowy_tundra 0.125 0.05 0.0 grass", "13 snowy_mountains 0.45 0.3 0.0 grass",
                "14 mushroom_fields 0.2 0.3 0.9 mycelium", "15 mushroom_field_shore 0.0 0.025 0.9 mycelium", "16 beach 0.0 0.025 0.8 sand",
                "17 desert_hills 0.45 0.3 2.0 sand", "18 wooded_hills 0.45 0.3 0.7 grass", "19 taiga_hills 0.45 0.3 0.25 grass",
                "20 mountain_edge 0.8 0.3 0.2 grass", "21 jungle 0.1 0.2 0.95 grass", "22 jungle_hills 0.45 0.3 0.95 grass",
                "23 jungle_edge 0.1 0.2 0.95 grass", "24 deep_ocean -1.8 0.1 0.5 grass", "25 stone_shore 0.1 0.8 0.2 stone",
                "26 snowy_beach 0.0 0.025 0.05 sand", "27 birch_forest 0.1 0.2 0.6 grass", "28 birch_forest_hills 0.45 0.3 0.6 grass",
                "29 dark_forest 0.1 0.2 0.7 grass", "30 snowy_taiga 0.2 0.2 -0.5 grass", "31 snowy_taiga_hills 0.45 0.3 -0.5 grass",
                "32 giant_tree_taiga 0.2 0.2 0.3 grass", "33 giant_tree_taiga_hills 0.45 0.3 0.3 grass", "34 wooded_mountains 1.0 0.5 0.2 grass",
                "35 savanna 0.125 0.05 1.2 grass", "36 savanna_plateau 1.5 0.025 1.0 grass", "37 badlands 0.1 0.2 2.0 red_sand",
                "38 wooded_badlands_plateau 1.5 0.025 2.0 red_sand", "39 badlands_plateau 1.5 0.025 2.0 red_sand", "40 small_end_islands 0.1 0.2 0.5 end_stone",
                "41 end_midlands 0.1 0.2 0.5 end_stone", "42 end_highlands 0.1 0.2 0.5 end_stone", "43 end_barrens 0.1 0.2 0.5 end_stone",
                "44 warm_ocean -1.0 0.1 0.5 sand", "45 lukewarm_ocean -1.0 0.1 0.5 grass", "46 cold_ocean -1.0 0.1 0.5 grass",
                "47 deep_warm_ocean -1.8 0.1 0.5 sand", "48 deep_lukewarm_ocean -1.8 0.1 0.5 grass", "49 deep_cold_ocean -1.8 0.1 0.5 grass",
                "50 deep_frozen_ocean -1.8 0.1 0.5 grass", "127 the_void 0.1 0.2 0.5 stone", "129 sunflower_plains 0.125 0.05 0.8 grass",
                "130 desert_lakes 0.225 0.25 2.0 sand", "131 gravelly_mountains 1.0 0.5 0.2 gravel", "132 flower_forest 0.1 0.4 0.7 grass",
                "133 taiga_mountains 0.3 0.4 0.25 grass", "134 swamp_hills -0.1 0.3 0.8 grass", "140 ice_spikes 0.425 0.45 0.0 grass",
                "149 modified_jungle 0.2 0.4 0.95 grass", "151 modified_jungle_edge 0.2 0.4 0.95 grass", "155 tall_birch_forest 0.2 0.4 0.6 grass",
                "156 tall_birch_hills 0.55 0.5 0.6 grass", "157 dark_forest_hills 0.2 0.4 0.7 grass", "158 snowy_taiga_mountains 0.3 0.4 -0.5 grass",
                "160 giant_spruce_taiga 0.2 0.2 0.25 grass", "161 giant_spruce_taiga_hills 0.2 0.2 0.25 grass", "162 modified_gravelly_mountains 1.0 0.5 0.2 gravel",
                "163 shattered_savanna 0.3625 1.225 1.1 grass", "164 shattered_savanna_plateau 1.05 1.2125 1.0 grass", "165 eroded_badlands 0.1 0.2 2.0 red_sand",
                "166 modified_wooded_badlands_plateau 0.45 0.3 2.0 red_sand", "167 modified_badlands_plateau 0.45 0.3 2.0 red_sand"};
            for (String row : table) {
                String[] v = row.split(" ");
                registry.a(Integer.parseInt(v[0]), new MinecraftKey(v[1]), new Vanilla(v[1], Float.parseFloat(v[2]), Float.parseFloat(v[3]), Float.parseFloat(v[4]), v[5]));
            }
        }
        return registry;
    }

    private static final class Vanilla extends BiomeBase {
        Vanilla(String name, float depth, float scale, float temperature, String surface) {
            super(new BiomeBase.a().a(new WorldGenSurfaceComposite<>(au, surface.equals("grass") ? ai
                            : new WorldGenSurfaceConfigurationBase(Blocks.get(surface).getBlockData(), Blocks.get(surface).getBlockData(), Blocks.GRAVEL.getBlockData())))
                    .a(Precipitation.NONE).a(Geography.NONE).a(depth).b(scale).c(temperature).d(0.5F).a(4159204).b(329011).a((String) null));
            boolean overworld = !name.equals("nether") && !name.contains("end") && !name.equals("the_void");
            if (overworld) {
                a(WorldGenStage.Features.AIR, new WorldGenCarverWrapper<>(new WorldGenCaves(), new WorldGenFeatureConfigurationChance(0.14285715F)));
                a(WorldGenStage.Features.AIR, new WorldGenCarverWrapper<>(new WorldGenCanyon(), new WorldGenFeatureConfigurationChance(0.02F)));
                a(WorldGenStage.Decoration.UNDERGROUND_ORES, a(WorldGenerator.ORE, new WorldGenFeatureOreConfiguration(Blocks.COAL_ORE.getBlockData(), 17),
                        WorldGenDecorator.COUNT_RANGE, new WorldGenFeatureChanceDecoratorCountConfiguration(20, 0, 0, 128)));
                a(WorldGenStage.Decoration.UNDERGROUND_ORES, a(WorldGenerator.ORE, new WorldGenFeatureOreConfiguration(Blocks.IRON_ORE.getBlockData(), 9),
                        WorldGenDecorator.COUNT_RANGE, new WorldGenFeatureChanceDecoratorCountConfiguration(20, 0, 0, 64)));
                a(WorldGenStage.Decoration.VEGETAL_DECORATION, a(WorldGenerator.GRASS, new WorldGenFeatureTallGrassConfiguration(Blocks.GRASS.getBlockData()),
                        WorldGenDecorator.COUNT_HEIGHTMAP, new WorldGenDecoratorFrequencyConfiguration(2)));
                a(WorldGenerator.MINESHAFT, new WorldGenMineshaftConfiguration(0.004D, WorldGenMineshaft.Type.NORMAL));
                a(WorldGenStage.Decoration.UNDERGROUND_STRUCTURES, a(WorldGenerator.MINESHAFT, new WorldGenMineshaftConfiguration(0.004D, WorldGenMineshaft.Type.NORMAL),
                        WorldGenDecorator.n, WorldGenFeatureDecoratorConfiguration.e));
                a(WorldGenerator.STRONGHOLD, new WorldGenFeatureStrongholdConfiguration());
                a(EnumCreatureType.CREATURE, new BiomeMeta("sheep", 12, 4, 4));
                a(EnumCreatureType.CREATURE, new BiomeMeta("cow", 8, 4, 4));
                a(EnumCreatureType.MONSTER, new BiomeMeta("zombie", 95, 4, 4));
                a(EnumCreatureType.MONSTER, new BiomeMeta("skeleton", 100, 4, 4));
            }
            if (name.equals("plains") || name.equals("desert") || name.equals("savanna") || name.equals("taiga") || name.equals("snowy_tundra")) {
                a(WorldGenerator.VILLAGE, new WorldGenFeatureVillageConfiguration(0, name.equals("desert") ? WorldGenVillagePieces.Material.SANDSTONE
                        : name.equals("savanna") ? WorldGenVillagePieces.Material.ACACIA : name.equals("plains") ? WorldGenVillagePieces.Material.OAK
                        : WorldGenVillagePieces.Material.SPRUCE));
            } else if (name.startsWith("deep_") && name.endsWith("ocean")) {
                a(WorldGenerator.n, WorldGenFeatureConfiguration.e);
            } else if (name.equals("swamp")) {
                a(WorldGenerator.l, WorldGenFeatureConfiguration.e);
            } else if (name.equals("dark_forest")) {
                a(WorldGenerator.MANSION, WorldGenFeatureConfiguration.e);
            }
        }
    }
}
