// Stand-in for the Minecraft 1.13.2 server (net.minecraft.server): a block's extra data (chest contents, sign text, spawner...), kept as NBT.
package net.minecraft.server.v1_13_R2;

public class TileEntity {
    private final String type;
    protected BlockPosition position = new BlockPosition(0, 0, 0);
    private NBTTagCompound data = new NBTTagCompound();

    public TileEntity(String type) {
        this.type = type;
    }

    public void load(NBTTagCompound tag) {
        position = new BlockPosition(tag.getInt("x"), tag.getInt("y"), tag.getInt("z"));
        data = tag.clone();
        data.remove("id");
        data.remove("x");
        data.remove("y");
        data.remove("z");
    }

    public NBTTagCompound save(NBTTagCompound tag) {
        tag.setString("id", "minecraft:" + type);
        tag.setInt("x", position.getX());
        tag.setInt("y", position.getY());
        tag.setInt("z", position.getZ());
        for (String key : data.getKeys()) {
            tag.set(key, data.get(key).clone());
        }
        return tag;
    }

    // The data sent to clients when the block updates: all of it.
    public NBTTagCompound aa_() {
        return save(new NBTTagCompound());
    }

    public BlockPosition getPosition() { return position; }

    public void setPosition(BlockPosition position) { this.position = position; }
}
