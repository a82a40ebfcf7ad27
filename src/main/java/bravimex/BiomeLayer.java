package bravimex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The noise biome source: the map is split into cells of biomeTypeSize blocks, each given a
 * category by the categories' shares (-1 shares split what the others leave), and into cells of
 * biomeSize blocks, each given one enabled biome of that category by rarity. Cell borders are
 * warped by noise.
 */
public class BiomeLayer extends ChunkBiomeGenerator {
    private final ChunkPrimer noise;
    private final BiomeRandom cells;
    private Map<BiomeCategory, List<Biome2>> groups;
    private Map<BiomeCategory, Double> shares;

    public BiomeLayer(AbstractWorldGenerator world) {
        super(world);
        long seed = world.getWorld().getSeed();
        this.noise = new ChunkPrimer(seed);
        this.cells = new BiomeRandom(world, seed, (short) 1);
    }

    @Override
    public Biome2 getBiome(int x, int z) {
        if (groups == null) {
            prepare();
        }
        if (groups.isEmpty()) {
            return world.getBiomeManager().getBiomeList().get(0);
        }
        WorldGeneratorSettings settings = world.getSettings();
        double wx = x + noise.noise(x / 90F, z / 90F) * 45, wz = z + noise.noise(z / 90F + 100, x / 90F) * 45;
        double roll = unit(cells.cell(wx / settings.getBiomeTypeSize(), wz / settings.getBiomeTypeSize()));
        double total = 0;
        for (double share : shares.values()) total += share;
        BiomeCategory category = null;
        for (Map.Entry<BiomeCategory, Double> share : shares.entrySet()) {
            category = share.getKey();
            if ((roll -= share.getValue() / total) < 0) break;
        }
        List<Biome2> biomes = groups.get(category);
        roll = unit(cells.cell(wx / settings.getBiomeSize(), wz / settings.getBiomeSize()) * 31 + 17);
        total = 0;
        for (Biome2 biome : biomes) total += biome.getSettings().getRarity();
        for (Biome2 biome : biomes) {
            if ((roll -= biome.getSettings().getRarity() / total) < 0) return biome;
        }
        return biomes.get(biomes.size() - 1);
    }

    private void prepare() {
        Map<BiomeCategory, List<Biome2>> groups = new TreeMap<>();
        for (Biome2 biome : world.getBiomeManager().getBiomes()) {
            if (biome.getSettings().isEnabled() && biome.getCategory() != null && biome.getCategory() != BiomeCategory.RIVER) {
                groups.computeIfAbsent(biome.getCategory(), c -> new ArrayList<>()).add(biome);
            }
        }
        double fixed = 0;
        int open = 0;
        for (BiomeCategory category : groups.keySet()) {
            BiomeSettings2 share = world.getSettings().getBiomeTypes().get(category);
            if (share != null && share.percentage >= 0) fixed += share.percentage; else open++;
        }
        shares = new TreeMap<>();
        for (BiomeCategory category : groups.keySet()) {
            BiomeSettings2 share = world.getSettings().getBiomeTypes().get(category);
            shares.put(category, share != null && share.percentage >= 0 ? share.percentage : Math.max(0, 1 - fixed) / open);
        }
        this.groups = groups;
    }

    private static double unit(long hash) {
        return (hash >>> 11) * 0x1.0p-53;
    }

    /** Continental height: where it is below sea level the island layer places islands. */
    public float getHeight(int x, int z) {
        WorldGeneratorSettings settings = world.getSettings();
        return settings.getSeaLevel() + noise.noise((float) (x / settings.getOceanSize()), (float) (z / settings.getOceanSize())) * 30F * (float) settings.getOceanModifier();
    }

    public float getIslandWeight(int x, int z) {
        return getBiome(x, z).isIsland() ? 1 : 0;
    }

    @Override
    public float getMaxHeight(int x, int z) {
        return getIslandWeight(x, z);
    }

    /** Rivers run where the river noise crosses zero, if the world has a river biome. */
    @Override
    public float getStrength(int x, int z) {
        if (world.getBiomeManager().getBiomeList(BiomeCategory.RIVER).isEmpty()) {
            return 0;
        }
        double size = world.getSettings().getBiomeSize();
        return Math.max(0, 1 - Math.abs(noise.noise((float) (x / size), (float) (z / size) + 300)) * 12);
    }

    /** Lowers the terrain towards a river bed below sea level by the river's weight. */
    @Override
    public float modifyHeight(Biome2 biome, int x, int z, float totalWeight, float height) {
        float bed = world.getSettings().getSeaLevel() - 3;
        return totalWeight <= 0 || height <= bed || !biome.getSettings().isUseRivers() ? height : height - (height - bed) * Math.min(1, totalWeight);
    }
}
