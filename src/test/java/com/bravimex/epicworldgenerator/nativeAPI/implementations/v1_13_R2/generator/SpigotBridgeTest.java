/*
 * Plugs the v1_13_R2 tree into BridgeTest. start(false) boots the test server once, before any
 * test, and the two factory methods give the base class this tree's RegionWorldAccess and
 * ProtoChunkBlockWriter wrappers for a region or proto chunk. One extra test checks that
 * WorldGenerator.aF has no "mansion" key.
 */
package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2.generator;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.bravimex.epicworldgenerator.nativeAPI.BridgeTest;
import com.bravimex.epicworldgenerator.nativeAPI.ChunkData;
import com.bravimex.epicworldgenerator.structures.StructureWorld;

import java.util.ArrayList;
import java.util.HashMap;

import net.minecraft.server.v1_13_R2.ProtoChunk;
import net.minecraft.server.v1_13_R2.RegionLimitedWorldAccess;
import net.minecraft.server.v1_13_R2.WorldGenerator;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SpigotBridgeTest extends BridgeTest {
    /**
     * Static, so every RegionWorldAccess built during the run, one per region passed in, shares
     * this one map of queued block entries.
     */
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
}
