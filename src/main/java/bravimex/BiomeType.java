package bravimex;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

/**
 * Default settings of a built-in biome, written as hooks; applyDefaults copies what the hooks give
 * into the settings' fields and returns them as a plain EpicBiomeSettings, which is what gets saved.
 */
public abstract class BiomeType extends EpicBiomeSettings {
    public enum Origin { CUSTOM }
    public enum Humidity { HUMID }
    public enum BiomeHeight { HILLY }
    public enum BiomeGroup { FOREST }

    public BiomeHeight getBiomeHeight() { return null; }
    public BiomeGroup getBiomeGroup() { return null; }
    public Origin getOrigin() { return null; }
    public Humidity getHumidity() { return null; }
    public BiomeCategory getBiomeCategory() { return getBiomeType(); }
    public BiomeCategory getCategory() { return getBiomeCategory(); }
    public List<String> getColors() { return getBiomeColors(); }
    public void setupOverlays() { }
    public void applySettings() { setupOverlays(); }

    public void setCategory(BiomeCategory category) { setBiomeType(category); }
    /** Weight in percent of a normal biome's chance to be picked. */
    public void setWeight(int weight) { setRarity(weight / 100.0); }
    public void setWaterLakes(boolean lakes) { setUseWaterLakes(lakes); }
    public void setSmoothTerrain(boolean smooth) { setBlendable(smooth); }
    public void setCustomGround(boolean custom) { getGroundBlockSettings().setCustomGround(custom); }
    public int getHeightOffset() { return getBaseHeight(); }
    public void setHeightOffset(int offset) { setBaseHeight(offset); }

    @SneakyThrows
    public EpicBiomeSettings applyDefaults() {
        setBiomeType(getCategory());
        setNativeBiomes(new ArrayList<>(getNativeBiomes()));
        setBiomeColors(new ArrayList<>(getColors()));
        applySettings();
        EpicBiomeSettings plain = new EpicBiomeSettings();
        for (Field field : EpicBiomeSettings.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(plain, field.get(this));
            }
        }
        return plain;
    }
}
