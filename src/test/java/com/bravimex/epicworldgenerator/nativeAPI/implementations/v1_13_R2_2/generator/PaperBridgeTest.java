/*
 * Plugs the v1_13_R2_2 tree into BridgeTest the same way as SpigotBridgeTest, but boots the server
 * with start(true) and wraps regions and proto chunks in NativeBlockAccess and
 * NativeProtoChunkAccess. The tree name differs, yet it still builds on the v1_13_R2 server
 * classes.
 */
package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2_2.generator;

import com.bravimex.epicworldgenerator.nativeAPI.BridgeTest;
import com.bravimex.epicworldgenerator.nativeAPI.ChunkData;
import com.bravimex.epicworldgenerator.structures.StructureWorld;

import java.util.ArrayList;
import java.util.HashMap;

import net.minecraft.server.v1_13_R2.ProtoChunk;
import net.minecraft.server.v1_13_R2.RegionLimitedWorldAccess;

import org.junit.jupiter.api.BeforeAll;

class PaperBridgeTest extends BridgeTest {
    /**
     * One static map shared by every NativeBlockAccess created in the run, since each call builds
     * a new wrapper.
     */
    private static final HashMap<String, ArrayList<NativeEpicChunkProvider2.BlockStorage>> queued = new HashMap<>();

    @BeforeAll
    static void startPaper() throws Exception {
        start(true);
    }

    @Override
    protected String tree() {
        return "v1_13_R2_2";
    }

    @Override
    protected StructureWorld structureWorld(RegionLimitedWorldAccess region) {
        return new NativeBlockAccess(region, queued);
    }

    @Override
    protected ChunkData chunkData(ProtoChunk chunk) {
        return new NativeProtoChunkAccess(chunk);
    }
}
