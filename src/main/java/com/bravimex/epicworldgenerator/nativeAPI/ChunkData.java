/*
 * Holds one 16x256x16 chunk as a flat array of 65536 Materials, where unset entries read back as
 * AIR. It also keeps a 256-entry height map that only the BlockData overload of setBlock
 * maintains. Per-column Biome2 data, biome settings and strength, and "x:z"-keyed maps of
 * collection types and group numbers sit alongside the blocks. Every block access goes through
 * setBlockByIndex or getBlockByIndex, which bound-check the flat index. Subclasses supply the
 * concrete type.
 */
package com.bravimex.epicworldgenerator.nativeAPI;

import java.io.Serializable;
import java.util.HashMap;

import bravimex.Biome2;
import bravimex.BlockEntry;
import bravimex.BlockMaterials;
import bravimex.EpicBiomeSettings;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public abstract class ChunkData implements Serializable
{

    /**
     * Index layout is x<<12 | z<<8 | y, so y varies fastest; for example (1, 64, 2) maps to 4096 +
     * 512 + 64 = 4672. A null entry means "not set".
     */
    private transient final Material[] blocks;
    /**
     * Indexed (z<<4)+x, so x=3, z=2 uses entry 35. It starts at 0 for every column.
     */
    public transient final int[]  	heightMap	 		= new int[256];
    @SuppressWarnings("deprecation")
	private transient final Material defaultBlock 		= Material.AIR;
    private       transient EpicBiomeSettings settings;
    private       transient float biomeStrength;
    public transient final HashMap<String, BlockCollectionType> blockCollectionTypeMap = new HashMap<>();
    public transient final HashMap<String, Integer> blockCollectionGroupNumber = new HashMap<>();
    /**
     * This is the only field not marked transient, so it is the only state that default Java
     * serialization writes.
     */
    private Biome2[] biomeData;

    public ChunkData(){
        this.blocks = new Material[65536];
    }

    public Material getBlock(int x, int y, int z) {
        return this.getBlockByIndex(x << 12 | z << 8 | y);
    }

    @Deprecated
    public byte getDataValue(int x, int y, int z) {
        return 0;
    }

    /**
     * Only the type reaches the block array; data is not stored. The height tracking first raises
     * the column height when y is above it. It then drops the height to y when AIR is placed below
     * it, so with a height of 70, AIR at y=60 sets it to 60.
     */
    @SuppressWarnings("deprecation")
    public void setBlock(int x, int y, int z, Material type, BlockData data) {
        if (this.heightMap[(z << 4) + x] < y){
            this.heightMap[(z << 4) + x] = y;
        }

        if (type == Material.AIR && y < this.heightMap[(z << 4) + x]){
            this.heightMap[(z << 4) + x] = y;
        }

        if (15 < x || 0 > x || 255 < y || 0 > y || 15 < z || 0 > z) {
            System.out.print("Out of bounds!!");
            throw new IndexOutOfBoundsException("The coordinate is out of range: " + x + ", " + y + ", " + z);
        } else {
            this.setBlockByIndex(x << 12 | z << 8 | y, type);
        }
    }

    /**
     * Converts world coordinates to local ones by subtracting chunkX<<4 and chunkZ<<4; for example
     * x=35 with chunkX=2 gives 3. A combined index outside 0..65535 returns AIR instead of
     * throwing.
     */
    public Material getBlockInChunk(int x, int y, int z, int chunkX, int chunkZ) {
        int index = (x - (chunkX << 4) << 12 | z - (chunkZ << 4) << 8 | y);
        return index >= 0 && index < this.blocks.length ? this.getBlockByIndex(index) : Material.AIR;
    }

    @Deprecated
    public int getBlockIdInChunk(int x, int y, int z, int chunkX, int chunkZ) {
        int index = (x - (chunkX << 4) << 12 | z - (chunkZ << 4) << 8 | y);
        // Same index math as getBlockInChunk, but returns the legacy numeric id from
        // BlockMaterials, and 0 when the index is out of range.
        return index >= 0 && index < this.blocks.length ? BlockMaterials.getLegacyId(this.getBlockByIndex(index)) : 0;
    }

    /**
     * With block data the call goes to the height-tracking overload. Without it, the plain
     * overload is used and heightMap is left unchanged.
     */
    public void setBlockFromState(int x, int y, int z, BlockEntry blockState) {
        if (blockState.blockData != null) {
            this.setBlock(x, y, z, blockState.type, blockState.blockData);
        } else {
            this.setBlock(x, y, z, blockState.type);
        }

    }

    public void setBlock(int x, int y, int z, Material type) {
        if (15 < x || 0 > x || 255 < y || 0 > y || 15 < z || 0 > z) {
            System.out.print("Out of bounds!!");
            throw new IndexOutOfBoundsException("The coordinate is out of range: " + x + ", " + y + ", " + z);
        } else {
            this.setBlockByIndex(x << 12 | z << 8 | y, type);
        }
    }

    public int getHeight(int x, int z) {
        return this.heightMap[(z << 4) + x];
    }

    /**
     * A null type is silently ignored, so the previous entry (or AIR) stays.
     */
    private void setBlockByIndex(int index, Material type) {
        if (index >= 0 && index < this.blocks.length) {
            if (type == null) { return; }
            this.blocks[index] = type;
        } else {
            System.out.print("Out of bounds!!");
            throw new IndexOutOfBoundsException("The coordinate is out of range");
        }
    }

    public Material getBlockByIndex(int index){
        if (index >= 0 && index < 65536) {
            Material block;
            return (block = this.blocks[index]) != null ? block : this.defaultBlock;
        } else {
            throw new IndexOutOfBoundsException("The coordinate is out of range");
        }
    }

    public void setSettings(EpicBiomeSettings settings){
        this.settings = settings;
    }

    public EpicBiomeSettings getSettings(){
        return this.settings;
    }

    /**
     * The key is the two numbers joined by a colon, for example "3:-1". A second call for the same
     * key replaces the type.
     */
    public void addBlockCollection(int chunkX, int chunkZ, BlockCollectionType type){
        this.blockCollectionTypeMap.put(chunkX + ":" + chunkZ, type);
    }

    /**
     * The group is stored under the same "x:z" key as the type, so both maps can be looked up
     * together.
     */
    public void addBlockCollectionWithGroup(int chunkX, int chunkZ, BlockCollectionType type, int group){
        addBlockCollection(chunkX, chunkZ, type);
        this.blockCollectionGroupNumber.put(chunkX + ":" + chunkZ, group);
    }

    /**
     * Requires setBiomeData to have been called with an array of at least 256 entries, indexed
     * like heightMap.
     */
    public Biome2 getBiomeData(int x, int z) {
        return this.biomeData[(z << 4) + x];
    }

    public void setBiomeData(Biome2[] biomeData) {
        this.biomeData = biomeData;
    }

    public Biome2[] getBiomeDataArray(){
        return this.biomeData;
    }

    /**
     * Fills between the tracked surface and liquidMax, excluding the lower bound. With surface 60
     * and liquidMax 64, STONE goes at 64, 63, 62 and 61; with surface 60 and liquidMax 50, AIR
     * goes at 60 down to 51. Equal values write nothing. The writes use the plain setBlock, so
     * heightMap does not change.
     */
    public void fillColumn(int chunkX, int chunkZ, int liquidMax){
        int surfaceHeight = this.heightMap[(chunkZ << 4) + chunkX];
        int minHeight = Math.min(liquidMax, surfaceHeight);
        int maxHeight = Math.max(liquidMax, surfaceHeight);

        Material fillMaterial = liquidMax > surfaceHeight ? Material.STONE : Material.AIR;
        for (int i = maxHeight; i > minHeight; i--){
            this.setBlock(chunkX, i, chunkZ, fillMaterial);
        }
    }

    public float getBiomeStrength() { return this.biomeStrength; }
    public void setBiomeStrength(float biomeStrength)
    {
        this.biomeStrength = biomeStrength;
    }

    /**
     * The output always has the input's length. Because the loop starts at the end, which key a
     * character gets depends on the parity of the string length.
     */
    public static String decodeString(String c){
        int l = c.length();
        char[] r = new char[l];

        int unusedKey = 4 << 3 ^ 1;
        int xor1 = 2 << 3 ^ (3 ^ 5);
        int xor0 = (2 ^ 5) << 4 ^ (2 << 2 ^ 3);

        // Characters are decoded from the end, alternating between the two keys
        for (int i = l - 1; i >= 0; i--){
            r[i] = (char) ((char)c.charAt(i) ^ xor0);

            // Together with the loop's own decrement, i moves two places per iteration. This break
            // stops odd-length input after index 0 has been handled.
            if (--i < 0) { break; }
            r[i] = (char) ((char)c.charAt(i) ^ xor1);
        }

        return new String(r);
    }
}
