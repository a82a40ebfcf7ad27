// Stand-in for the Bukkit API (server host): reads plugin.yml from a plugin jar (or folder), loads it in its own
// class loader and constructs its main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public final class JavaPluginLoader {
    private final Server server;
    private final List<PluginClassLoader> loaders = new CopyOnWriteArrayList<>();

    public JavaPluginLoader(Server instance) {
        this.server = instance;
    }

    public JavaPlugin loadPlugin(File file) throws Exception {
        PluginClassLoader classLoader = new PluginClassLoader(this, file.toURI().toURL(), getClass().getClassLoader());
        loaders.add(classLoader);
        URL yml = classLoader.findResource("plugin.yml");
        if (yml == null) return null;
        PluginDescriptionFile description;
        try (InputStream in = yml.openStream()) {
            description = new PluginDescriptionFile(in);
        }
        System.out.println("[" + description.getName() + "] Loading " + description.getFullName());
        Constructor<? extends JavaPlugin> constructor = Class.forName(description.getMain(), true, classLoader)
                .asSubclass(JavaPlugin.class).getDeclaredConstructor();
        constructor.setAccessible(true);
        JavaPlugin plugin = constructor.newInstance();
        plugin.init(server, description, new File(new File(server.getWorldContainer(), "plugins"), description.getName()));
        return plugin;
    }

    public void setEnabled(Plugin plugin, boolean enabled) {
        ((JavaPlugin) plugin).setEnabled(enabled);
    }

    // A class one plugin names may come from another plugin's jar, as on the server.
    Class<?> getClassByName(String name, PluginClassLoader except) {
        for (PluginClassLoader loader : loaders) {
            if (loader == except) continue;
            try {
                return loader.findLocal(name);
            } catch (ClassNotFoundException ignored) {
            }
        }
        return null;
    }
}
