// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a feature that places blocks; also holds the structure generators by lower-case name.
package net.minecraft.server.v1_13_R2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Registers only six structure generators in aF, whereas the server's class registers every
 * structure kind under its lower-case name.
 */
public abstract class WorldGenerator<C extends WorldGenFeatureConfiguration> {
    public static final Map<String, StructureGenerator<?>> aF = new HashMap<>();
    public static final StructureGenerator<WorldGenFeatureEmptyConfiguration> l = a("swamp_hut", new WorldGenFeatureSwampHut());
    public static final StructureGenerator<WorldGenFeatureEmptyConfiguration> n = a("monument", new WorldGenMonument());
    public static final StructureGenerator<WorldGenFeatureVillageConfiguration> VILLAGE = a("village", new WorldGenVillage());
    public static final StructureGenerator<WorldGenMineshaftConfiguration> MINESHAFT = a("mineshaft", new WorldGenMineshaft());
    public static final StructureGenerator<WorldGenFeatureStrongholdConfiguration> STRONGHOLD = a("stronghold", new WorldGenStronghold());
    public static final StructureGenerator<WorldGenFeatureEmptyConfiguration> MANSION = a("mansion", new WorldGenWoodlandMansion());
    public static final WorldGenerator<WorldGenFeatureOreConfiguration> ORE = new WorldGenMinable();
    public static final WorldGenerator<WorldGenFeatureTallGrassConfiguration> GRASS = new WorldGenGrass();

    private static <C extends WorldGenFeatureConfiguration> StructureGenerator<C> a(String name, StructureGenerator<C> generator) {
        aF.put(name, generator);
        return generator;
    }

    public abstract boolean a(GeneratorAccess access, ChunkGenerator<? extends GeneratorSettings> generator, Random random, BlockPosition position, C config);

    // The creatures that spawn inside this structure.
    public List<BiomeBase.BiomeMeta> d() {
        return new ArrayList<>();
    }
}
