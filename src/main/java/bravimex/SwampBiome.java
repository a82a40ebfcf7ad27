/*
 * Defines the Swamp biome by overriding Biome2 hooks. createBiomeSettings returns a custom,
 * aquatic, humid biome type whose applySettings rebuilds the ground layers, overlay layers, top
 * layer and plants, many of them bounded by the world's sea level. createBiomeEntry builds terrain
 * from a TerrainGenerator and TerrainProvider over this biome. The fallback and primary providers
 * name the structures it places and the conditions each placement must meet, reading sea level and
 * terrain values from this biome whenever they are called.
 */
package bravimex;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.bukkit.Material;
import org.bukkit.block.Biome;

import com.bravimex.epicworldgenerator.structures.StructureSettings;

public class SwampBiome extends Biome2 {

    public SwampBiome(AbstractWorldGenerator ewgWorld) {
        super(ewgWorld);
    }

    @Override
    public String getName() {
        return "Swamp";
    }

    @Override
    public BiomeType createBiomeSettings() {
        return new BiomeType(){
            @Override
            public Origin getOrigin() {
                return Origin.CUSTOM;
            }

            @Override
            public BiomeCategory getCategory() {
                return BiomeCategory.AQUATIC;
            }

            @Override
            public Humidity getHumidity() {
                return Humidity.HUMID;
            }

            @Override
            public List<NativeBiomeEntry> getNativeBiomes() {
                // PLAINS is the only native biome, with weight 1.0.
                return Arrays.asList(new NativeBiomeEntry(Biome.PLAINS, 1.0));
            }

            @Override
            public List<String> getColors() {
                return Arrays.asList("#474a39","#024844","#06694e");
            }

            @Override
            public void applySettings() {
                setCustomGround(true);

                setSmoothTerrain(false);

                /**
                 * OVERLAY SETTINGS
                 */
                overlaySettings.getGroundLayers().clear();
                // The list was cleared just above, so this single layer replaces any defaults; its
                // weights 0.45 + 0.25 + 0.15 + 0.05 + 0.1 sum to 1.0. Entries sit in a TreeMap
                // keyed by LayerBlock, so two blocks that LayerBlock's ordering treats as equal
                // would merge into one.
                overlaySettings.getGroundLayers().addLayer(new TreeMap<LayerBlock, Double>() {{
                    put(new LayerBlock(Material.STONE, 0, 0, 200), 0.45);
                    put(new LayerBlock(Material.COBBLESTONE, 0, 0, 200), 0.25);
                    put(new LayerBlock(Material.DIRT, 0, 0, 200), 0.15);
                    put(new LayerBlock(Material.COBBLESTONE_STAIRS, 0, 0, 200), 0.05);
                    put(new LayerBlock(Material.STONE, 5, 0, 200), 0.1);
                }});

                /**
                 * OVERLAY BLOCKS SETTINGS
                 */
                overlaySettings.getLayers().clear();
                // Overlay layers are cleared and then six layers are added in order. This first
                // one splits sandstone and sand evenly, with bounds taken from sea level and sea
                // level + 1.
                overlaySettings.getLayers().addLayer(new TreeMap<LayerBlock, Double>() {{
                    put(new LayerBlock(Material.SANDSTONE, 0, SwampBiome.this.getWorldSettings().getSeaLevel(), SwampBiome.this.getWorldSettings().getSeaLevel() + 1), 0.5);
                    put(new LayerBlock(Material.SAND, 0, SwampBiome.this.getWorldSettings().getSeaLevel(), SwampBiome.this.getWorldSettings().getSeaLevel() + 1), 0.5);
                }});
                overlaySettings.getLayers().addLayer(new TreeMap<LayerBlock, Double>() {{
                    put(new LayerBlock(Material.CYAN_TERRACOTTA, 2.3, 99.0), 1.0);
                }});
                overlaySettings.getLayers().addLayer(new TreeMap<LayerBlock, Double>() {{
                    // Weights 0.4, 0.3 and 0.3 sum to 1.0 across the shared bounds 1.3 and 1.7.
                    put(new LayerBlock(Material.STONE, 0, 1.3, 1.7), 0.4);
                    put(new LayerBlock(Material.COBBLESTONE, 0, 1.3, 1.7), 0.3);
                    put(new LayerBlock(Material.STONE, 5, 1.3, 1.7), 0.3);
                }});
                overlaySettings.getLayers().addLayer(new TreeMap<LayerBlock, Double>() {{
                    put(new LayerBlock(Material.GRAVEL, 1, SwampBiome.this.getWorldSettings().getSeaLevel(), SwampBiome.this.getWorldSettings().getSeaLevel() + 1), 1.0);
                }});
                overlaySettings.getLayers().addLayer(new TreeMap<LayerBlock, Double>() {{
                    // Grass bounds start at sea level + 1, where the gravel entry's bounds end,
                    // and run to 256.
                    put(new LayerBlock(Material.GRASS_BLOCK, 1, SwampBiome.this.getWorldSettings().getSeaLevel() + 1, 256), 1.0);
                }});
                overlaySettings.getLayers().addLayer(new TreeMap<LayerBlock, Double>() {{
                    // Unlike the earlier layers, this one's weights total only 0.45.
                    put(new LayerBlock(Material.STONE, 0, 1.3, 1.7), 0.45);
                }});


                overlaySettings.getTopLayer().clear();
                // The top layer becomes a single slab entry with weight 0.6, bounded by sea level
                // and sea level + 1.
                overlaySettings.getTopLayer().add(new LayerBlock(Material.SANDSTONE_SLAB, SwampBiome.this.getWorldSettings().getSeaLevel(), SwampBiome.this.getWorldSettings().getSeaLevel() + 1), 0.6);


                // The cast ties the null argument to the LayerBlock overload of setSurfaceBlock.
                overlaySettings.setSurfaceBlock((LayerBlock) null);

                /**
                 * OVERLAY PLANT SETTINGS
                 */
                overlaySettings.getPlants().add(new LayerBlock(Material.TALL_GRASS), 0.001953125);
                // The plant list is not cleared first, so these entries add to whatever it already
                // holds; the tall grass weight above is 1/512.
                overlaySettings.getPlants().add(new LayerBlock(Material.GRASS, 0.0, 1.7), 0.25);
                overlaySettings.getPlants().add(new LayerBlock(Material.BROWN_MUSHROOM, 0, 0.0, 1.7), 0.01);

                /**
                 * MISC SETTINGS
                 */
                setWaterLakes(true);
                // Adds to the current offset instead of setting it, so each call of applySettings
                // raises the offset by another 3.
                setHeightOffset(getHeightOffset() + 3);

                // Enabling comes last, after every layer is in place.
                overlaySettings.setEnabled(true);
            }
        };
    }

    @Override
    public BiomeEntry createBiomeEntry(EpicBiomeSettings biomeSettings) {
        return new TerrainGenerator(this, new TerrainProvider(this));
    }

    @Override
    public FallbackProvider getFallbackProvider() {
        return new FallbackProvider(getEwgWorld(), getSettings(), this) {
            @Override
            public HashMap<String, Double> getStructureChances() {
                // An anonymous HashMap subclass whose instance initializer adds the single "Swamp"
                // entry with chance 0.0025.
                return new HashMap<String, Double>() {{
                    put("Swamp", 0.0025);
                }};
            }

            @Override
            public int getMinHeight() {
                return SwampBiome.this.getWorldSettings().getSeaLevel();
            }

            @Override
            public int getMaxHeight() {
                // The cast truncates toward zero: a base height of 64 with a modifier of 1.5 gives
                // 64 + 100.5 = 164.5, so 164.
                return (int)(terrain.getBaseHeight() + 67.0*terrain.getYNoiseModifier());
            }

            @Override
            public void configure(StructureSettings settings) {
                // Fallback placements also accept a dead bush underneath, which the primary
                // provider's list leaves out.
                settings.setBlocksRequiredUnderneath(Arrays.asList(Material.GRASS_BLOCK, Material.STONE, Material.COBBLESTONE, Material.DEAD_BUSH));
                settings.setFixFlyingRoots(false);
                settings.setSpawnUnderWater(true);
                settings.setAllowRotation(false);
            }
        };
    }

    @Override
    public PrimaryProvider getPrimaryProvider() {
        return new PrimaryProvider(getEwgWorld(), getSettings()) {
            @Override
            public List<StructureSettings> getObjects() {
                // Each group gets a chance and two bounds around sea level; with sea level 62,
                // swampRoot spans 42 to 82 and swampPlants 57 to 59. The returned list must accept
                // addAll for the following lines.
                List<StructureSettings> list = StructureSettings.findObjects("swampRoot", 0.001, SwampBiome.this.getWorldSettings().getSeaLevel()-20, SwampBiome.this.getWorldSettings().getSeaLevel()+20);
                list.addAll(StructureSettings.findObjects("swampPlants", 0.0033333333333333335, SwampBiome.this.getWorldSettings().getSeaLevel()-5, SwampBiome.this.getWorldSettings().getSeaLevel()-3));
                list.addAll(StructureSettings.findObjects("swampRocks", 0.0005, SwampBiome.this.getWorldSettings().getSeaLevel()-7, SwampBiome.this.getWorldSettings().getSeaLevel()-5));
                list.addAll(StructureSettings.findObjects("swampRootSmall", 0.0006666666666666666, SwampBiome.this.getWorldSettings().getSeaLevel()-20, SwampBiome.this.getWorldSettings().getSeaLevel()+20));
                return list;
            }

            @Override
            public void configure(StructureSettings settings) {
                // super.configure runs first, so every setting below overrides the base values.
                super.configure(settings);

                settings.setMaxSlope(20.0);
                // Branch order matters: "swampRootSmall" also starts with "swampRoot" and gets the
                // same blacklist, while plants and rocks get types 1 and 3 and no blacklist.
                if(settings.getName().startsWith("swampPlants"))
                    settings.setType(1);
                else if(settings.getName().startsWith("swampRocks"))
                    settings.setType(3);
                else if(settings.getName().startsWith("swampRoot"))
                    settings.setBlacklistedDecoBlocks(Collections.singletonList(106));
                settings.setMinSlope(0.0);
                settings.setBlocksRequiredUnderneath(Arrays.asList(Material.GRASS_BLOCK, Material.STONE, Material.DIRT, Material.COBBLESTONE));
                settings.setSnapToXGrid(-1);
                settings.setSnapToYGrid(-1);
                settings.setAllowRotation(false);
                settings.setSpawnUnderWater(true);
            }
        };
    }
}
