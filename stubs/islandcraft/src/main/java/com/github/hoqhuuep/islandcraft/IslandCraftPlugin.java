// Stand-in for the IslandCraft plugin: makes the worlds named in <data folder>/worlds.txt (one a line) island worlds
// by putting a CustomWorldChunkManager over an IslandPatternGenerator into their world provider's field "c".
package com.github.hoqhuuep.islandcraft;

import com.github.hoqhuuep.islandcraft.nms.v1_4_R1.CustomWorldChunkManager;
import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_13_R2.CraftWorld;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.world.WorldInitEvent;
import org.bukkit.plugin.java.JavaPlugin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class IslandCraftPlugin extends JavaPlugin implements Listener {
    private final List<String> worlds = new ArrayList<>();

    @Override
    public void onEnable() {
        File file = new File(getDataFolder(), "worlds.txt");
        try {
            if (file.exists()) worlds.addAll(Files.readAllLines(file.toPath()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bukkit.getPluginManager().registerEvents(this, this);
        for (World world : Bukkit.getWorlds()) install(world);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onWorldInit(WorldInitEvent event) {
        install(event.getWorld());
    }

    private void install(World world) {
        if (!worlds.contains(world.getName())) return;
        Object provider = ((CraftWorld) world).getHandle().worldProvider;
        try {
            for (Class<?> c = provider.getClass(); c != null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.getName().equals("c")) {
                        f.setAccessible(true);
                        f.set(provider, new CustomWorldChunkManager(new IslandPatternGenerator(world.getSeed())));
                        return;
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
