/*
 * Starts the server in Paper mode and checks that the plugin picks its bridge class from the
 * v1_13_R2_2 package.
 */
package com.bravimex.epicworldgenerator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PaperStartTest {

    @Test
    void paperServerGetsThePaperBridge() throws Exception {
        TestServer.start(true);
        assertEquals("com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2_2.NMSImplementation",
                EpicWorldGenerator.getNativeBridge().getClass().getName());
    }
}
