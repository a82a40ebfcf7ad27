/*
 * Starts a server without TestServer.behindLicence and checks that the plugin then stays out of
 * the way: no world is registered, the world's generator is not a ChunkGeneratorHandle, and the
 * ewg command answers only with "/epicworldgenerator".
 */
package com.bravimex.epicworldgenerator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bravimex.ChunkGeneratorHandle;
import bravimex.EwgWorldRegistry;

import org.bukkit.World;
import org.bukkit.craftbukkit.v1_13_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_13_R2.entity.CraftPlayer;
import org.junit.jupiter.api.Test;

class LicenceRefusedTest {

    @Test
    void onEnableStopsAtTheRefusedLicence() throws Exception {
        TestServer.start(false);
        World world = TestServer.loadWorld("world");
        assertTrue(EwgWorldRegistry.worlds.isEmpty());
        assertFalse(((CraftWorld) world).getHandle().getChunkProviderServer().getChunkGenerator() instanceof ChunkGeneratorHandle);
        CraftPlayer player = TestServer.server.join("Alex");
        assertEquals("[/epicworldgenerator]", TestServer.run(player, "ewg").toString());
    }
}
