// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): converts chunks to and from the NBT saved in region files: Level {xPos, zPos, Status, Biomes (ids),
// Sections [{Y, Palette [{Name, Properties}], BlockStates (palette indices packed in longs, at least 4 bits each)}], TileEntities}.
package net.minecraft.server.v1_13_R2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ChunkRegionLoader {
    /**
     * Writes only the tags listed above, while the server also stores each section's block and sky
     * light, plus entities, height maps, scheduled ticks and structures.
     */
    public static NBTTagCompound saveChunk(Chunk chunk) {
        ProtoChunk proto = chunk.getProtoChunk();
        NBTTagCompound root = new NBTTagCompound(), level = new NBTTagCompound();
        root.setInt("DataVersion", 1631);
        root.set("Level", level);
        level.setInt("xPos", chunk.getPos().x);
        level.setInt("zPos", chunk.getPos().z);
        level.setString("Status", chunk.i().b());
        int[] biomes = new int[256];
        for (int i = 0; i < 256 && chunk.getBiomeIndex() != null; i++) {
            biomes[i] = IRegistry.BIOME.a(chunk.getBiomeIndex()[i]);
        }
        level.setIntArray("Biomes", biomes);
        NBTTagList sections = new NBTTagList();
        for (int sy = 0; sy < 16; sy++) {
            List<Integer> palette = new ArrayList<>();
            int[] indices = new int[4096];
            for (int i = 0; i < 4096; i++) {
                int id = proto.blocks[sy << 12 | i];
                int at = palette.indexOf(id);
                if (at < 0) {
                    at = palette.size();
                    palette.add(id);
                }
                indices[i] = at;
            }
            if (palette.size() == 1 && Block.getByCombinedId(palette.get(0)).isAir()) {
                continue;
            }
            NBTTagCompound section = new NBTTagCompound();
            section.setByte("Y", (byte) sy);
            NBTTagList states = new NBTTagList();
            for (int id : palette) {
                states.add(writeState(Block.getByCombinedId(id)));
            }
            section.set("Palette", states);
            int bits = Math.max(4, 32 - Integer.numberOfLeadingZeros(palette.size() - 1));
            long[] packed = new long[4096 * bits / 64];
            for (int i = 0; i < 4096; i++) {
                long bit = (long) i * bits;
                int word = (int) (bit >> 6), offset = (int) (bit & 63);
                packed[word] |= (long) indices[i] << offset;
                if (offset + bits > 64) {
                    packed[word + 1] |= (long) indices[i] >>> (64 - offset);
                }
            }
            section.setLongArray("BlockStates", packed);
            sections.add(section);
        }
        level.set("Sections", sections);
        NBTTagList tiles = new NBTTagList();
        for (TileEntity tile : chunk.getTileEntities()) {
            tiles.add(tile.save(new NBTTagCompound()));
        }
        level.set("TileEntities", tiles);
        return root;
    }

    public static ProtoChunk loadChunk(NBTTagCompound root) {
        NBTTagCompound level = root.getCompound("Level");
        ProtoChunk proto = new ProtoChunk(level.getInt("xPos"), level.getInt("zPos"), null);
        int[] ids = level.getIntArray("Biomes");
        BiomeBase[] biomes = new BiomeBase[256];
        for (int i = 0; i < 256; i++) {
            biomes[i] = i < ids.length && IRegistry.BIOME.fromId(ids[i]) != null ? IRegistry.BIOME.fromId(ids[i]) : Biomes.PLAINS;
        }
        proto.a(biomes);
        NBTTagList sections = level.getList("Sections", 10);
        for (int s = 0; s < sections.size(); s++) {
            NBTTagCompound section = sections.getCompound(s);
            NBTTagList states = section.getList("Palette", 10);
            int[] palette = new int[states.size()];
            for (int i = 0; i < palette.length; i++) {
                palette[i] = Block.getCombinedId(readState(states.getCompound(i)));
            }
            long[] packed = section.getLongArray("BlockStates");
            int bits = packed.length * 64 / 4096, sy = section.getByte("Y");
            for (int i = 0; i < 4096 && bits > 0; i++) {
                long bit = (long) i * bits;
                int word = (int) (bit >> 6), offset = (int) (bit & 63);
                long value = packed[word] >>> offset;
                if (offset + bits > 64) {
                    value |= packed[word + 1] << (64 - offset);
                }
                proto.blocks[sy << 12 | i] = (char) palette[(int) (value & ((1L << bits) - 1))];
            }
        }
        NBTTagList tiles = level.getList("TileEntities", 10);
        for (int i = 0; i < tiles.size(); i++) {
            NBTTagCompound tag = tiles.getCompound(i);
            TileEntity tile = new TileEntity(new MinecraftKey(tag.getString("id")).getKey());
            tile.load(tag);
            proto.tileEntities.put(tile.getPosition(), tile);
        }
        proto.a(ChunkStatus.a(level.getString("Status")));
        return proto;
    }

    private static NBTTagCompound writeState(IBlockData data) {
        NBTTagCompound tag = new NBTTagCompound();
        tag.setString("Name", data.getBlock().getKey().toString());
        if (!data.getStateMap().isEmpty()) {
            NBTTagCompound properties = new NBTTagCompound();
            for (Map.Entry<IBlockState<?>, Comparable<?>> e : data.getStateMap().entrySet()) {
                properties.setString(e.getKey().a(), name(e.getValue()));
            }
            tag.set("Properties", properties);
        }
        return tag;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static IBlockData readState(NBTTagCompound tag) {
        Block block = Blocks.REGISTRY.get(new MinecraftKey(tag.getString("Name")));
        if (block == null) {
            return Blocks.AIR.getBlockData();
        }
        IBlockData data = block.getBlockData();
        NBTTagCompound properties = tag.getCompound("Properties");
        for (IBlockState<?> state : data.getStateMap().keySet()) {
            for (Comparable value : state.d()) {
                if (name(value).equals(properties.getString(state.a()))) {
                    data = data.set((IBlockState) state, value);
                }
            }
        }
        return data;
    }

    private static String name(Comparable<?> value) {
        return value instanceof Enum ? ((Enum<?>) value).name().toLowerCase() : String.valueOf(value);
    }
}
