/*
 * Describes a plains biome for a world generator: a display name, a settings object, a terrain
 * entry and an absent fallback provider. The settings are an anonymous BiomeType that reports a
 * hilly grassland height and category in the forest group, weights two native biomes, gives one
 * map color, and fills overlaySettings with a flower and tall-plant mix. createBiomeEntry picks
 * between two terrain entries from the Y-noise modifier of the settings it receives.
 */
package bravimex;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Biome;

public final class PlainsBiome extends Biome2 {

    public PlainsBiome(AbstractWorldGenerator generator)
    {
        super(generator);
    }

    @Override
    public String getName() {
        return "Plains";
    }

    @Override
    public BiomeType createBiomeSettings() {
        return new BiomeType() {

            @Override
            public BiomeHeight getBiomeHeight() {
                return BiomeHeight.HILLY;
            }

            @Override
            public BiomeCategory getBiomeCategory() {
                return BiomeCategory.GRASSLAND;
            }

            @Override
            public BiomeGroup getBiomeGroup() {
                return BiomeGroup.FOREST;
            }

            @Override
            public List<NativeBiomeEntry> getNativeBiomes() {
                // The weights 0.8 and 0.2 sum to 1.0; Arrays.asList returns a fixed-size list, so
                // callers cannot add or remove entries.
                return Arrays.asList(new NativeBiomeEntry(Biome.PLAINS, 0.8), new NativeBiomeEntry(Biome.SAVANNA, 0.2));
            }

            @Override
            public List<String> getBiomeColors() {
                // A single hex color string in an immutable one-element list.
                return Collections.singletonList("#576916");
            }

            @Override
            public void setupOverlays() {
                // The cast gives the null the LayerBlock parameter type when it is passed to
                // setSurfaceBlock.
                overlaySettings.setSurfaceBlock((LayerBlock) null);
                // Overlays are switched on only after the surface block is cleared, so the enabled
                // overlay carries plants without a surface layer.
                overlaySettings.setEnabled(true);
                // Each of the fourteen plants gets the same value, 0.001953125 (1/512), so
                // together they add up to 14/512, about 0.027.
                overlaySettings.getPlants().add(new LayerBlock(Material.SUNFLOWER), 0.001953125D);
                overlaySettings.getPlants().add(new LayerBlock(Material.LILAC), 0.001953125D);
                overlaySettings.getPlants().add(new LayerBlock(Material.TALL_GRASS), 0.001953125D);
                overlaySettings.getPlants().add(new LayerBlock(Material.LARGE_FERN), 0.001953125D);
                overlaySettings.getPlants().add(new LayerBlock(Material.ROSE_BUSH), 0.001953125D);
                overlaySettings.getPlants().add(new LayerBlock(Material.POPPY), 0.001953125D);
                overlaySettings.getPlants().add(new LayerBlock(Material.BLUE_ORCHID), 0.001953125D);
                overlaySettings.getPlants().add(new LayerBlock(Material.ALLIUM), 0.001953125D);
                overlaySettings.getPlants().add(new LayerBlock(Material.AZURE_BLUET), 0.001953125D);
                overlaySettings.getPlants().add(new LayerBlock(Material.RED_TULIP), 0.001953125D);
                overlaySettings.getPlants().add(new LayerBlock(Material.ORANGE_TULIP), 0.001953125D);
                overlaySettings.getPlants().add(new LayerBlock(Material.WHITE_TULIP), 0.001953125D);
                overlaySettings.getPlants().add(new LayerBlock(Material.PINK_TULIP), 0.001953125D);
                overlaySettings.getPlants().add(new LayerBlock(Material.OXEYE_DAISY), 0.001953125D);
            }
        };
    }

    @Override
    public BiomeEntry createBiomeEntry(EpicBiomeSettings settings) {
        // Below a Y-noise modifier of 1.0 the simple generator is used, otherwise the noise-based one
        if(settings.getYNoiseModifier() < 1.0) {
            // For example, a modifier of 0.5 lands here; each call builds a fresh TerrainProvider.
            return new TerrainGenerator(this, new TerrainProvider(this));
        }
        else {
            // A modifier of exactly 1.0 or more, such as 1.0 or 2.5, lands here.
            return new NoiseBiomeEntry(this, new TerrainProvider(this), 50.0F, 25.0F);
        }
    }

    @Override
    public FallbackProvider getFallbackProvider() {
        // No fallback provider is given, so callers receive null.
        return null;
    }
}
