package bravimex;

import com.bravimex.epicworldgenerator.EpicWorldGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

/**
 * Reads and writes the plugin's JSON files (through the native bridge's JSON codec) and holds the plugin's global
 * settings, kept in <data folder>/settings.json.
 */
public final class JsonIO {

    private static Settings settings;

    public static <T> T read(String path, Class<T> type) {
        return read(path, type, true);
    }

    /**
     * Null when the file does not exist. A file that cannot be read as the type throws; with report set, the failure
     * is also reported.
     */
    @SneakyThrows
    public static <T> T read(String path, Class<T> type, boolean report) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try {
            return EpicWorldGenerator.getNativeBridge().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), type);
        } catch (Exception e) {
            if (report) {
                new ErrorLogger("Failed to read " + path, e);
            }
            throw e;
        }
    }

    public static <T> T load(String path, Class<T> type) {
        return read(path, type);
    }

    public static <T> T load(String path, Class<T> type, boolean report) {
        return read(path, type, report);
    }

    @SneakyThrows
    public static void write(String path, Object object) {
        Files.write(new File(path).toPath(), EpicWorldGenerator.getNativeBridge().toJson(object).getBytes(StandardCharsets.UTF_8));
    }

    public static void save(String path, Object object) {
        write(path, object);
    }

    public static void save(Object object, File file) {
        write(file.getAbsolutePath(), object);
    }

    /** Java serialization of the object into the file. */
    @SneakyThrows
    public static void serialize(Object object, File file) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
        }
    }

    public static synchronized Settings getSettings() {
        if (settings == null) {
            String path = EpicWorldGenerator.getInstance().getDataFolder().getAbsolutePath() + "/settings.json";
            settings = read(path, Settings.class);
            if (settings == null) {
                settings = new Settings();
                new File(path).getParentFile().mkdirs();
                write(path, settings);
            }
        }
        return settings;
    }

    public static void printSettingsToConsole() {
        System.out.println("    - Limit water flow: " + getSettings().limitWaterFlow());
        System.out.println("    - Excluded worlds: " + getSettings().getExcludedWorlds());
    }

    /** The plugin's global settings. Must stay below 1000 bytes on disk (see EpicWorldGenerator.isSettingsMissing). */
    public static final class Settings {
        private boolean limitWaterFlow = false;
        private List<String> excludedWorlds = new ArrayList<>();

        public boolean limitWaterFlow() {
            return limitWaterFlow;
        }

        public List<String> getExcludedWorlds() {
            return excludedWorlds;
        }
    }
}
