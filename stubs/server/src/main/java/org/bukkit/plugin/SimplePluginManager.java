// Stand-in for the Bukkit API (server host): plugin manager: loads plugin jars, enables/disables plugins, registers
// their commands and delivers events to @EventHandler methods in priority order.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

public final class SimplePluginManager implements PluginManager {
    private final Server server;
    private final SimpleCommandMap commandMap;
    private final JavaPluginLoader loader;
    private final List<Plugin> plugins = new CopyOnWriteArrayList<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public SimplePluginManager(Server instance, SimpleCommandMap commandMap) {
        this.server = instance;
        this.commandMap = commandMap;
        this.loader = new JavaPluginLoader(instance);
    }

    // Loads a plugin jar or folder (constructed, not yet onLoad); one without plugin.yml is only a shared library.
    public Plugin loadPlugin(File file) throws Exception {
        JavaPlugin plugin = loader.loadPlugin(file);
        if (plugin != null) plugins.add(plugin);
        return plugin;
    }

    @Override
    public Plugin getPlugin(String name) {
        // Names match ignoring case here, unlike Bukkit, whose lookup by plugin name is
        // case-sensitive.
        for (Plugin plugin : plugins) if (plugin.getName().equalsIgnoreCase(name)) return plugin;
        return null;
    }

    public Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) return;
        for (Map.Entry<String, Map<String, Object>> entry : plugin.getDescription().getCommands().entrySet()) {
            PluginCommand command = new PluginCommand(entry.getKey(), plugin);
            Object aliases = entry.getValue() == null ? null : entry.getValue().get("aliases");
            if (aliases instanceof List) for (Object alias : (List<?>) aliases) command.getAliases().add(alias.toString());
            else if (aliases != null) command.getAliases().add(aliases.toString());
            commandMap.register(plugin.getName().toLowerCase(), command);
        }
        System.out.println("[" + plugin.getName() + "] Enabling " + plugin.getDescription().getFullName());
        // Unlike Bukkit, no PluginEnableEvent is called when a plugin is enabled, and no
        // PluginDisableEvent when it is disabled.
        loader.setEnabled(plugin, true);
        try {
            plugin.onEnable();
        } catch (Throwable e) {
            System.err.println("Error occurred while enabling " + plugin.getDescription().getFullName() + " (Is it up to date?)");
            e.printStackTrace();
            disablePlugin(plugin);
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        System.out.println("[" + plugin.getName() + "] Disabling " + plugin.getDescription().getFullName());
        loader.setEnabled(plugin, false);
        try {
            plugin.onDisable();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Only event handlers are dropped here; the plugin's scheduled tasks are not cancelled,
        // unlike Bukkit's disablePlugin, which cancels them.
        for (Handler handler : handlers) if (handler.plugin == plugin) handlers.remove(handler);
    }

    public void disablePlugins() {
        for (int i = plugins.size() - 1; i >= 0; i--) disablePlugin(plugins.get(i));
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // There is no check that the plugin is enabled, unlike Bukkit, which throws
        // IllegalPluginAccessException for a plugin that is not enabled.
        Set<Method> methods = new HashSet<>();
        for (Method method : listener.getClass().getMethods()) methods.add(method);
        for (Method method : listener.getClass().getDeclaredMethods()) methods.add(method);
        List<Handler> added = new ArrayList<>();
        for (Method method : methods) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null || method.isBridge() || method.isSynthetic() || method.getParameterTypes().length != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
            method.setAccessible(true);
            added.add(new Handler(plugin, listener, method, annotation));
        }
        handlers.addAll(added);
        handlers.sort(Comparator.comparing(handler -> handler.annotation.priority()));
    }

    @Override
    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            if (!handler.method.getParameterTypes()[0].isInstance(event)) continue;
            if (handler.annotation.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled()) continue;
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException e) {
                System.err.println("Could not pass event " + event.getEventName() + " to " + handler.plugin.getDescription().getFullName());
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static final class Handler {
        final Plugin plugin;
        final Listener listener;
        final Method method;
        final EventHandler annotation;

        Handler(Plugin plugin, Listener listener, Method method, EventHandler annotation) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.annotation = annotation;
        }
    }
}
