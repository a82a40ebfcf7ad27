package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2.generator;

import static com.bravimex.epicworldgenerator.TestServer.sync;
import static org.junit.jupiter.api.Assertions.*;

import com.bravimex.epicworldgenerator.nativeAPI.BridgeTest;
import com.bravimex.epicworldgenerator.nativeAPI.ChunkData;
import com.bravimex.epicworldgenerator.structures.StructureWorld;

import java.util.ArrayList;
import java.util.HashMap;

import bravimex.Biome2;
import bravimex.EwgWorldRegistry;

import net.minecraft.server.v1_13_R2.BlockPosition;
import net.minecraft.server.v1_13_R2.Blocks;
import net.minecraft.server.v1_13_R2.ProtoChunk;
import net.minecraft.server.v1_13_R2.RegionLimitedWorldAccess;
import net.minecraft.server.v1_13_R2.WorldGenerator;

import org.bukkit.Material;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SpigotBridgeTest extends BridgeTest {
    private static final HashMap<String, ArrayList<RegionWorldAccess.BlockEntry>> queued = new HashMap<>();

    @BeforeAll
    static void startSpigot() throws Exception {
        start(false);
    }

    @Override
    protected String tree() {
        return "v1_13_R2";
    }

    @Override
    protected StructureWorld structureWorld(RegionLimitedWorldAccess region) {
        return new RegionWorldAccess(region, queued);
    }

    @Override
    protected ChunkData chunkData(ProtoChunk chunk) {
        return new ProtoChunkBlockWriter(chunk);
    }

    @Test
    void providerDropsMansionsFromTheStructureNames() {
        assertFalse(WorldGenerator.aF.containsKey("mansion"));
    }

    /** A biome whose settings name no native biome paints as plains: grass on top of stone. */
    @Test
    void biomeWithoutNativeBiomePaintsPlains() throws Exception {
        Biome2 biome = EwgWorldRegistry.getGenerator(world).getBiomeManager().getBiomes().get(0);
        ProtoChunk chunk = new ProtoChunk(70, 70, null);
        ProtoChunkBlockWriter data = new ProtoChunkBlockWriter(chunk);
        for (int y = 0; y < 64; y++) data.setBlock(0, y, 0, Material.STONE);
        sync(() -> {
            bridge.createBiomeData(biome, null).paint(70, 70, data, 0, 0);
            return null;
        });
        assertEquals(Blocks.GRASS_BLOCK, chunk.getType(new BlockPosition(0, 63, 0)).getBlock());
    }
}
