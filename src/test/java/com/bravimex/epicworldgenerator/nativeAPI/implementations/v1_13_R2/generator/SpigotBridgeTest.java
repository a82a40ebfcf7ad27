package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2.generator;

import com.bravimex.epicworldgenerator.nativeAPI.BridgeTest;
import com.bravimex.epicworldgenerator.structures.StructureWorld;

import java.util.ArrayList;
import java.util.HashMap;

import net.minecraft.server.v1_13_R2.RegionLimitedWorldAccess;

import org.junit.jupiter.api.BeforeAll;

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
}
