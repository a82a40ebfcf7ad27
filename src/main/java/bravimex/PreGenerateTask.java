package bravimex;

import com.bravimex.epicworldgenerator.EpicWorldGenerator;

import org.bukkit.Bukkit;
import org.bukkit.World;

/**
 * Pre-generates a world's chunks inside its world border, one AsyncChunkLoader batch after the other. Its position
 * (the number of loaded spiral steps) is saved to <world>/ewg.dat after each batch, so a new task continues there.
 */
public final class PreGenerateTask implements ChunkLoadListener {
    public static boolean locked;
    private final String world;
    private int loadedChunks;
    private transient AsyncChunkLoader loader;
    private transient boolean turbo;
    private transient boolean stopped;

    public PreGenerateTask(World world) {
        this.world = world.getName();
    }

    public void start(boolean turbo) {
        this.turbo = turbo;
        stopped = false;
        schedule(null);
    }

    public void stop() {
        stopped = true;
        finish();
    }

    /** Share of the loader's limit (the chunks inside the border) already loaded, 0..100. */
    public double getProgress() {
        long size = EpicWorldGenerator.getNativeBridge().getWorldBorderSize(Bukkit.getWorld(world)) >> 4;
        return Math.min(100, loadedChunks * 100.0 / Math.max(1, size * size));
    }

    @Override
    public void onChunksLoaded(int count) {
        loadedChunks = loader.getLoadedChunks();
        JsonIO.save(Bukkit.getWorld(world).getWorldFolder().getAbsolutePath() + "/ewg.dat", this);
        if (stopped) return;
        if (getProgress() >= 100) {
            finish();
            System.out.println(EpicWorldGenerator.getPrefix() + "Pre-generation of world " + world + " finished");
        } else {
            schedule(loader);
        }
    }

    private void schedule(AsyncChunkLoader prev) {
        loader = new AsyncChunkLoader(this, Bukkit.getWorld(world), prev);
        loader.setLoadedChunks(loadedChunks);
        loader.resetSpiral(0, 0, loadedChunks, 0, 0);
        loader.setChunkCount(turbo ? 64 : 8);
        loader.runTaskAsynchronously(EpicWorldGenerator.getInstance());
    }

    private void finish() {
        locked = false;
        EpicWorldGenerator.setPreLoader(null);
    }
}
