// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a world of the server, kept in a folder (chunks saved in
// region files under region/, its seed in level.dat: an existing world keeps its seed; its village data in data/villages.dat).
package net.minecraft.server.v1_13_R2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import org.bukkit.WorldType;
import org.bukkit.craftbukkit.v1_13_R2.CraftWorld;

public class WorldServer extends World {
    private final File folder;

    public WorldServer(File folder, String name, long seed, org.bukkit.World.Environment environment, WorldType type) {
        super(a(folder, seed));
        this.folder = folder;
        // Every environment and world type gets the plains-only overworld generator here, while
        // the server picks its generator by dimension and world type.
        this.chunkProvider = new ChunkProviderServer(this, new ChunkProviderGenerate(this, new WorldChunkManagerOverworld(), new GeneratorSettingsOverworld()));
        this.world = new CraftWorld(this, name, environment, type);
    }

    public ChunkProviderServer getChunkProviderServer() {
        return (ChunkProviderServer) chunkProvider;
    }

    public File getDataFolder() {
        return folder;
    }

    private static long a(File folder, long seed) {
        File level = new File(folder, "level.dat");
        if (!level.exists()) {
            return seed;
        }
        try (InputStream in = new FileInputStream(level)) {
            return NBTCompressedStreamTools.a(in).getCompound("Data").getLong("RandomSeed");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void save() {
        folder.mkdirs();
        // Only the seed, name and data version go into level.dat, and only an empty village list
        // into villages.dat, unlike the server's full world state.
        NBTTagCompound root = new NBTTagCompound(), data = new NBTTagCompound();
        data.setLong("RandomSeed", getSeed());
        data.setString("LevelName", world.getName());
        data.setInt("DataVersion", 1631);
        root.set("Data", data);
        NBTTagCompound villages = new NBTTagCompound(), villageData = new NBTTagCompound();
        villageData.set("Villages", new NBTTagList());
        villages.set("data", villageData);
        new File(folder, "data").mkdirs();
        try (OutputStream out = new FileOutputStream(new File(folder, "level.dat")); OutputStream vOut = new FileOutputStream(new File(folder, "data/villages.dat"))) {
            NBTCompressedStreamTools.a(root, out);
            NBTCompressedStreamTools.a(villages, vOut);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        getChunkProviderServer().save();
    }
}
