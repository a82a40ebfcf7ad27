/*
 * Starts a Spigot-mode server and checks that the plugin picks its bridge from the plain v1_13_R2
 * package, not from the Paper one.
 */
package com.bravimex.epicworldgenerator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void spigotServerGetsTheSpigotBridge() throws Exception {
        TestServer.start(false);
        assertEquals("com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2.NMSImplementation",
                EpicWorldGenerator.getNativeBridge().getClass().getName());
    }
}
