// Stand-in for MVdW's PlaceholderAPI plugin: registers placeholders and replaces "{name}" in a text with their values.
package be.maximvdw.placeholderapi;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlaceholderAPI {
    private static final Map<String, PlaceholderReplacer> replacers = new ConcurrentHashMap<>();

    public static boolean registerPlaceholder(Plugin plugin, String placeholder, PlaceholderReplacer replacer) {
        return replacers.putIfAbsent(placeholder.toLowerCase(), replacer) == null;
    }

    public static String replacePlaceholders(OfflinePlayer player, String text) {
        for (Map.Entry<String, PlaceholderReplacer> e : replacers.entrySet()) {
            String token = "{" + e.getKey() + "}";
            if (text.contains(token)) {
                // This stub ignores the player; the real plugin passes it to each replacer's
                // event.
                String value = e.getValue().onPlaceholderReplace(new PlaceholderReplaceEvent());
                text = text.replace(token, String.valueOf(value));
            }
        }
        return text;
    }
}
