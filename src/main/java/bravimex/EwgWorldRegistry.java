package bravimex;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.World;

/**
 * The EWG generator of each world, built on first request from the generator class registered for the world's
 * environment.
 */
public final class EwgWorldRegistry {

    public static Map<String, AbstractWorldGenerator> worlds = new HashMap<>();
    private static final Map<World.Environment, Class<? extends AbstractWorldGenerator>> generators = new HashMap<>();

    public static void register(Class<? extends AbstractWorldGenerator> generator, World.Environment environment) {
        generators.put(environment, generator);
    }

    public static synchronized AbstractWorldGenerator getGenerator(World world) {
        if (world == null || JsonIO.getSettings().getExcludedWorlds().contains(world.getName())) {
            return null;
        }
        AbstractWorldGenerator generator = worlds.get(world.getName());
        Class<? extends AbstractWorldGenerator> type = generators.get(world.getEnvironment());
        if (generator != null || type == null) {
            return generator;
        }
        try {
            // The constructor puts the new generator into worlds.
            return type.getConstructor(World.class).newInstance(world);
        } catch (Exception e) {
            new ErrorLogger("Failed to create the generator of world " + world.getName(), e);
            return null;
        }
    }
}
