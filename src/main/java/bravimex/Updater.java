package bravimex;

import org.bukkit.plugin.java.JavaPlugin;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the backend for the latest build id and tells the console when it differs from the running build.
 */
public final class Updater {
    public Updater(JavaPlugin plugin, String buildId, String serialCode) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://api.plugin-vendor.example/spigotmc/latest-build.txt?build="
                    + buildId + "&serial=" + serialCode).openConnection();
            if (connection.getResponseCode() != 200) return;
            String latest = PluginValidator.readAll(connection.getInputStream());
            if (!latest.isEmpty() && !latest.equals(buildId)) plugin.getLogger().info("A new build (" + latest + ") is available, you run build " + buildId);
        } catch (IOException e) {
            plugin.getLogger().info("Could not check for updates: " + e);
        }
    }
}
