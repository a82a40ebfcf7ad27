package bravimex;

import com.bravimex.epicworldgenerator.EpicWorldGenerator;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The licence key the server owner stored in the plugin folder (license.key); null when none is stored.
 */
public final class LicenseProvider {
    public static String getKey() {
        File file = new File(EpicWorldGenerator.getInstance().getDataFolder(), "license.key");
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
