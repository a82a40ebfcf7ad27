// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a biome: its terrain height, surface, carvers, decoration features, structures and creatures.
package net.minecraft.server.v1_13_R2;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.annotation.Nullable;

/**
 * Keeps a biome's surface builder and depth, lists of carvers and decoration features for each
 * stage, structure configurations, and spawn entries for each creature type, all filled in by
 * subclasses. Unlike the server's biome, scale, temperature, downfall, precipitation, geography
 * and the water colours are only checked for null and then dropped. Precipitation and geography
 * have only NONE, and a spawn entry names its entity by a string rather than an entity type.
 */
public abstract class BiomeBase {
    // The default surface builder, and its grass/dirt/gravel blocks.
    public static final WorldGenSurface<WorldGenSurfaceConfigurationBase> au = WorldGenSurface.DEFAULT;
    public static final WorldGenSurfaceConfigurationBase ai = new WorldGenSurfaceConfigurationBase(Blocks.GRASS_BLOCK.getBlockData(), Blocks.DIRT.getBlockData(), Blocks.GRAVEL.getBlockData());
    protected final WorldGenSurfaceComposite<?> o;
    protected final float h;
    private final Map<WorldGenStage.Features, List<WorldGenCarverWrapper<?>>> carvers = new EnumMap<>(WorldGenStage.Features.class);
    private final Map<WorldGenStage.Decoration, List<WorldGenFeatureComposite<?, ?>>> features = new EnumMap<>(WorldGenStage.Decoration.class);
    private final Map<StructureGenerator<?>, WorldGenFeatureConfiguration> structures = new HashMap<>();
    private final Map<EnumCreatureType, List<BiomeBase.BiomeMeta>> mobs = new EnumMap<>(EnumCreatureType.class);

    protected BiomeBase(BiomeBase.a builder) {
        if (builder.surface == null || builder.precipitation == null || builder.geography == null || builder.depth == null || builder.scale == null
                || builder.temperature == null || builder.downfall == null || builder.waterColor == null || builder.waterFogColor == null) {
            throw new IllegalStateException("You are missing parameters to build a proper biome\n" + builder);
        }
        this.o = builder.surface;
        this.h = builder.depth;
        for (WorldGenStage.Features stage : WorldGenStage.Features.values()) {
            carvers.put(stage, new ArrayList<>());
        }
        for (WorldGenStage.Decoration stage : WorldGenStage.Decoration.values()) {
            features.put(stage, new ArrayList<>());
        }
        for (EnumCreatureType type : EnumCreatureType.values()) {
            mobs.put(type, new ArrayList<>());
        }
    }

    protected <C extends WorldGenFeatureConfiguration> void a(WorldGenStage.Features stage, WorldGenCarverWrapper<C> carver) {
        carvers.get(stage).add(carver);
    }

    public List<WorldGenCarverWrapper<?>> a(WorldGenStage.Features stage) {
        return carvers.get(stage);
    }

    protected void a(WorldGenStage.Decoration stage, WorldGenFeatureComposite<?, ?> feature) {
        features.get(stage).add(feature);
    }

    public List<WorldGenFeatureComposite<?, ?>> a(WorldGenStage.Decoration stage) {
        return features.get(stage);
    }

    protected static <F extends WorldGenFeatureConfiguration, D extends WorldGenFeatureDecoratorConfiguration> WorldGenFeatureComposite<F, D> a(
            WorldGenerator<F> feature, F config, WorldGenDecorator<D> decorator, D decoratorConfig) {
        return new WorldGenFeatureComposite<>(feature, config, decorator, decoratorConfig);
    }

    protected <C extends WorldGenFeatureConfiguration> void a(StructureGenerator<C> structure, C config) {
        structures.put(structure, config);
    }

    public <C extends WorldGenFeatureConfiguration> boolean a(StructureGenerator<C> structure) {
        return structures.containsKey(structure);
    }

    @Nullable
    public <C extends WorldGenFeatureConfiguration> WorldGenFeatureConfiguration b(StructureGenerator<C> structure) {
        return structures.get(structure);
    }

    protected void a(EnumCreatureType type, BiomeBase.BiomeMeta meta) {
        mobs.get(type).add(meta);
    }

    public List<BiomeBase.BiomeMeta> getMobs(EnumCreatureType type) {
        return mobs.get(type);
    }

    // Runs the features of one decoration stage, each with its own seed.
    public void a(WorldGenStage.Decoration stage, ChunkGenerator<? extends GeneratorSettings> generator, GeneratorAccess access, long seed, SeededRandom random, BlockPosition corner) {
        int index = 0;
        for (WorldGenFeatureComposite<?, ?> feature : features.get(stage)) {
            random.b(seed, index++, stage.ordinal());
            feature.a(access, generator, random, corner);
        }
    }

    // Lays the surface of one column.
    public void a(Random random, IChunkAccess chunk, int x, int z, int startY, double noise, IBlockData defBlock, IBlockData defFluid, int seaLevel, long seed) {
        o.a(random, chunk, this, x, z, startY, noise, defBlock, defFluid, seaLevel, seed);
    }

    public float h() { return h; }

    @Override
    public String toString() {
        MinecraftKey key = IRegistry.BIOME.getKey(this);
        return key == null ? super.toString() : key.toString();
    }

    public static class BiomeMeta {
        public final String b;
        public final int a, c, d;

        public BiomeMeta(String entity, int weight, int min, int max) {
            this.b = entity;
            this.a = weight;
            this.c = min;
            this.d = max;
        }
    }

    public enum Precipitation {
        NONE
    }

    public enum Geography {
        NONE
    }

    public static class a {
        private WorldGenSurfaceComposite<?> surface;
        private BiomeBase.Precipitation precipitation;
        private BiomeBase.Geography geography;
        private Float depth, scale, temperature, downfall;
        private Integer waterColor, waterFogColor;
        private String parent;

        public BiomeBase.a a(WorldGenSurfaceComposite<?> surface) { this.surface = surface; return this; }
        public BiomeBase.a a(BiomeBase.Precipitation precipitation) { this.precipitation = precipitation; return this; }
        public BiomeBase.a a(BiomeBase.Geography geography) { this.geography = geography; return this; }
        public BiomeBase.a a(float depth) { this.depth = depth; return this; }
        public BiomeBase.a b(float scale) { this.scale = scale; return this; }
        public BiomeBase.a c(float temperature) { this.temperature = temperature; return this; }
        public BiomeBase.a d(float downfall) { this.downfall = downfall; return this; }
        public BiomeBase.a a(int waterColor) { this.waterColor = waterColor; return this; }
        public BiomeBase.a b(int waterFogColor) { this.waterFogColor = waterFogColor; return this; }
        public BiomeBase.a a(@Nullable String parent) { this.parent = parent; return this; }

        @Override
        public String toString() {
            return "BiomeBuilder{surface=" + surface + ", precipitation=" + precipitation + ", biomeCategory=" + geography + ", depth=" + depth
                    + ", scale=" + scale + ", temperature=" + temperature + ", downfall=" + downfall + ", waterColor=" + waterColor
                    + ", waterFogColor=" + waterFogColor + ", parent=" + parent + "}";
        }
    }
}
