/*
 * Checks the stored licence key against a remote HTTP endpoint and keeps the outcome. validate
 * reads the key and sends it with the build and serial in the query string. It sets a static
 * validity flag from the response code and stores the response body as the status message, logging
 * a warning on failure. isValid stays false until a validate call receives status 200.
 */
package bravimex;

import org.bukkit.plugin.java.JavaPlugin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the licence server whether this copy may run: valid only on an HTTP 200 answer, whose body is the status
 * message shown in the banner.
 */
public final class PluginValidator {
    /**
     * Static, so the latest validate call by any instance decides what isValid returns.
     */
    private static boolean valid;
    private final JavaPlugin plugin;
    private final String buildId;
    private final String serialCode;
    private String statusMessage;

    public PluginValidator(JavaPlugin plugin, String buildId, String serialCode) {
        this.plugin = plugin;
        this.buildId = buildId;
        this.serialCode = serialCode;
    }

    public void validate() throws IOException {
        String key = LicenseProvider.getKey();
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.plugin-vendor.example/spigotmc/license/validate?build="
                + buildId + "&serial=" + serialCode + "&key=" + URLEncoder.encode(key == null ? "" : key, "UTF-8")).openConnection();
        valid = connection.getResponseCode() == 200;
        // A non-200 body comes from the error stream, which can be null; readAll then returns an
        // empty string.
        statusMessage = readAll(valid ? connection.getInputStream() : connection.getErrorStream());
        if (!valid) plugin.getLogger().warning("Licence check failed (" + connection.getResponseCode() + "): " + statusMessage);
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public static boolean isValid() {
        return valid;
    }

    /**
     * Reads the stream to its end in 1 KiB chunks, closes it, and decodes the bytes as UTF-8 with
     * surrounding whitespace trimmed.
     */
    static String readAll(InputStream in) throws IOException {
        if (in == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        in.close();
        return new String(out.toByteArray(), "UTF-8").trim();
    }
}
