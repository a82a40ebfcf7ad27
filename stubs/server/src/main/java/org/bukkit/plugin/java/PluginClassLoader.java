// Stand-in for the Bukkit API (server host): a plugin's class loader; finds classes of the other plugins too.
package org.bukkit.plugin.java;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Unlike Bukkit's loader, it searches its own jar first and never refuses class names under
 * org.bukkit or net.minecraft.
 */
final class PluginClassLoader extends URLClassLoader {
    static {
        ClassLoader.registerAsParallelCapable();
    }

    private final JavaPluginLoader loader;

    PluginClassLoader(JavaPluginLoader loader, URL url, ClassLoader parent) {
        super(new URL[] {url}, parent);
        this.loader = loader;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        try {
            return findLocal(name);
        } catch (ClassNotFoundException e) {
            Class<?> result = loader.getClassByName(name, this);
            if (result == null) throw e;
            return result;
        }
    }

    Class<?> findLocal(String name) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> result = findLoadedClass(name);
            return result != null ? result : super.findClass(name);
        }
    }
}
