/*
 * Builds a server BiomeBase for a Biome2 entirely in the constructor. It starts from fixed builder
 * values shared by every instance and adds the underground ore features copied from the Biome2's
 * first native biome. It then adds up to three structures, chosen by the settings' mineshaft,
 * stronghold and village flags, each through addStructure.
 */
package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2_2.generator;

import bravimex.Biome2;
import bravimex.EpicBiomeSettings;
import bravimex.NativeBiomeEntry;

import net.minecraft.server.v1_13_R2.BiomeBase;
import net.minecraft.server.v1_13_R2.StructureGenerator;
import net.minecraft.server.v1_13_R2.WorldGenDecorator;
import net.minecraft.server.v1_13_R2.WorldGenFeatureComposite;
import net.minecraft.server.v1_13_R2.WorldGenFeatureConfiguration;
import net.minecraft.server.v1_13_R2.WorldGenFeatureDecoratorConfiguration;
import net.minecraft.server.v1_13_R2.WorldGenFeatureStrongholdConfiguration;
import net.minecraft.server.v1_13_R2.WorldGenFeatureVillageConfiguration;
import net.minecraft.server.v1_13_R2.WorldGenMineshaft;
import net.minecraft.server.v1_13_R2.WorldGenMineshaftConfiguration;
import net.minecraft.server.v1_13_R2.WorldGenStage;
import net.minecraft.server.v1_13_R2.WorldGenSurfaceComposite;
import net.minecraft.server.v1_13_R2.WorldGenVillagePieces;
import net.minecraft.server.v1_13_R2.WorldGenerator;

import org.bukkit.craftbukkit.v1_13_R2.block.CraftBlock;

/**
 * A biome that carries only the ores of a Biome2's native biome and the structures its settings
 * allow (mineshafts, strongholds, villages), for Biome2s without native decorations.
 */
final class DecorationBiome extends BiomeBase {

    DecorationBiome(BiomeBase.a builder, Biome2 biome) {
        // The builder chain takes no values from the Biome2, so every DecorationBiome shares them;
        // only the feature lists set below differ.
        super(builder.a(new WorldGenSurfaceComposite<>(BiomeBase.au, BiomeBase.ai)).a(BiomeBase.Precipitation.NONE).a(BiomeBase.Geography.NONE)
                .a(0.1F).b(0.2F).c(0.5F).d(0.5F).a(4159204).b(329011).a((String) null));
        EpicBiomeSettings settings = biome.getSettings();
        // Needs at least one native biome entry, and that entry must be a NativeBiomeEntry.
        BiomeBase nativeBiome = CraftBlock.biomeToBiomeBase(((NativeBiomeEntry) settings.getNativeBiomes().get(0)).getBiome());
        // Only the UNDERGROUND_ORES stage is copied; the native biome's other decoration stages
        // are left out.
        for (WorldGenFeatureComposite<?, ?> ore : nativeBiome.a(WorldGenStage.Decoration.UNDERGROUND_ORES)) {
            this.a(WorldGenStage.Decoration.UNDERGROUND_ORES, ore);
        }
        if (settings.isUseMineShafts()) {
            addStructure(WorldGenStage.Decoration.UNDERGROUND_STRUCTURES, "mineshaft", new WorldGenMineshaftConfiguration(0.004D, WorldGenMineshaft.Type.NORMAL));
        }
        if (settings.isUseStrongholds()) {
            addStructure(WorldGenStage.Decoration.UNDERGROUND_STRUCTURES, "stronghold", new WorldGenFeatureStrongholdConfiguration());
        }
        if (settings.isUseVillages()) {
            addStructure(WorldGenStage.Decoration.SURFACE_STRUCTURES, "village", new WorldGenFeatureVillageConfiguration(0, WorldGenVillagePieces.Material.OAK));
        }
    }

    @SuppressWarnings("unchecked")
    private <C extends WorldGenFeatureConfiguration> void addStructure(WorldGenStage.Decoration stage, String name, C config) {
        // Looks the generator up by name in WorldGenerator.aF; the cast is unchecked, so the
        // config passed must be the type that generator expects.
        StructureGenerator<C> structure = (StructureGenerator<C>) WorldGenerator.aF.get(name);
        // The structure goes to this.a twice: here with its config alone, and on the next line
        // wrapped by a(...) into the given stage's feature list.
        this.a(structure, config);
        this.a(stage, a(structure, config, WorldGenDecorator.n, WorldGenFeatureDecoratorConfiguration.e));
    }
}
