// Stand-in for the Bukkit API (server host): a plugin's plugin.yml (name, main, version, load, commands).
package org.bukkit.plugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    /**
     * Reads the file with its own small parser and checks nothing; Bukkit parses full YAML and
     * throws InvalidDescriptionException when name, main or version is missing or invalid.
     */
    public PluginDescriptionFile(InputStream stream) throws IOException {
        yaml = parse(new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8)));
    }

    public String getName() {
        return (String) yaml.get("name");
    }

    public String getVersion() {
        return (String) yaml.get("version");
    }

    public String getMain() {
        return (String) yaml.get("main");
    }

    public String getFullName() {
        return getName() + " v" + getVersion();
    }

    public PluginLoadOrder getLoad() {
        return yaml.containsKey("load") ? PluginLoadOrder.valueOf(((String) yaml.get("load")).toUpperCase()) : PluginLoadOrder.POSTWORLD;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Object commands = yaml.get("commands");
        return commands instanceof Map ? (Map<String, Map<String, Object>>) commands : Collections.<String, Map<String, Object>>emptyMap();
    }

    // Block mappings by indentation, "key: value" scalars and "[a, b]" lists: what the plugin.yml files here use.
    @SuppressWarnings("unchecked")
    private static Map<String, Object> parse(BufferedReader reader) throws IOException {
        Map<String, Object> root = new LinkedHashMap<>();
        Deque<Object[]> stack = new ArrayDeque<>();
        stack.push(new Object[] {-1, root});
        for (String line; (line = reader.readLine()) != null; ) {
            String t = line.trim();
            if (t.isEmpty() || t.startsWith("#")) continue;
            int indent = line.indexOf(t.charAt(0));
            while (indent <= (Integer) stack.peek()[0]) stack.pop();
            Map<String, Object> current = (Map<String, Object>) stack.peek()[1];
            int colon = t.indexOf(':');
            String key = scalar(t.substring(0, colon).trim()).toString();
            String value = t.substring(colon + 1).trim();
            if (value.isEmpty()) {
                Map<String, Object> child = new LinkedHashMap<>();
                current.put(key, child);
                stack.push(new Object[] {indent, child});
            } else {
                current.put(key, value.startsWith("[") ? list(value) : scalar(value));
            }
        }
        return root;
    }

    private static Object list(String value) {
        List<Object> list = new ArrayList<>();
        String inner = value.substring(1, value.lastIndexOf(']')).trim();
        if (!inner.isEmpty()) for (String s : Arrays.asList(inner.split(","))) list.add(scalar(s.trim()));
        return list;
    }

    /**
     * Every value stays a string, quoted or not, where YAML would read numbers and booleans as
     * those types.
     */
    private static Object scalar(String value) {
        if (value.length() >= 2 && (value.startsWith("'") && value.endsWith("'") || value.startsWith("\"") && value.endsWith("\""))) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }
}
