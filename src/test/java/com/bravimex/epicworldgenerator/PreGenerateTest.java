/*
 * Drives the /ewg pre-generate, stop-generate and confirm commands on one shared server, world and
 * operator. It checks that a run stopped early leaves its progress on disk and that a new run
 * resumes from it. It also checks that turbo mode waits for the same player's confirmation, then
 * locks the server, kicks players and shows progress in the server list until it is stopped. The
 * setup registers the commands and the world generator before the world is loaded and its border
 * shrunk, and every test starts from that state.
 */
package com.bravimex.epicworldgenerator;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import bravimex.PreGenerateTask;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_13_R2.entity.CraftPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PreGenerateTest {
    static World world;
    static CraftPlayer op;

    @BeforeAll
    static void start() throws Exception {
        TestServer.start(false);
        TestServer.behindLicence();
        world = TestServer.loadWorld("world");
        // Chunk -3 covers blocks -48..-33 and chunk 2 covers blocks 32..47, so the border holds a
        // 6 by 6 square of 36 chunks.
        world.getWorldBorder().setSize(96); // blocks -48..48: chunks -3..2
        op = TestServer.server.join("Op");
    }

    static String last(CraftPlayer player, String command) throws Exception {
        List<String> messages = TestServer.run(player, command);
        // Returns the last message the command sent; it throws if the command sent none.
        return messages.get(messages.size() - 1);
    }

    static boolean borderGenerated() {
        // Checks all 36 chunks of the border square; a single ungenerated chunk makes the result
        // false.
        for (int x = -3; x <= 2; x++) for (int z = -3; z <= 2; z++) if (!world.isChunkGenerated(x, z)) return false;
        return true;
    }

    @Test
    void withoutTaskOrArgumentTheCommandsSaySo() throws Exception {
        assertEquals("§8[§aEpicWorldGenerator§8] §cThere are no pre-generate task running!", last(op, "ewg stop-generate"));
        assertEquals("§8[§aEpicWorldGenerator§8] §cError, please use: /ewg pre-generate <turbo - true/false>", last(op, "ewg pre-generate"));
        assertNull(EpicWorldGenerator.getPreLoader());
    }

    @Test
    void preGenerateFillsTheBorderAndAStoppedRunContinues() throws Exception {
        File dat = new File(world.getWorldFolder(), "ewg.dat");
        // Start and stop run in the same main-thread call, so the stop reaches the task right
        // after it begins.
        String stopped = TestServer.sync(() -> {
            op.performCommand("ewg pre-generate false");
            return last(op, "ewg stop-generate");
        });
        assertTrue(stopped.endsWith("The process has successfully been forced to stop!"));
        assertNull(EpicWorldGenerator.getPreLoader());
        // Waits up to 60 seconds (600 × 100 ms) for the stopped task's ewg.dat file to appear,
        // then one more second before the border is checked.
        for (int i = 0; i < 600 && !dat.exists(); i++) Thread.sleep(100);
        Thread.sleep(1000);
        // Stopping that early leaves part of the border ungenerated.
        assertFalse(borderGenerated());

        double resumed = TestServer.sync(() -> {
            op.performCommand("ewg pre-generate false");
            return EpicWorldGenerator.getPreLoader().getProgress();
        });
        // The resumed run starts with 8 of the 36 border chunks counted as done: 8 × 100 / 36 ≈
        // 22.22 percent.
        assertEquals(8 * 100.0 / 36, resumed, 1e-9);
        // Keeps the task, because the plugin's pre-loader reference becomes null when the run
        // ends, and that null is what the loop below waits for.
        PreGenerateTask second = EpicWorldGenerator.getPreLoader();
        // Polls for up to 120 seconds until the run ends.
        for (int i = 0; i < 1200 && EpicWorldGenerator.getPreLoader() != null; i++) Thread.sleep(100);
        assertEquals(100, second.getProgress());
        assertTrue(borderGenerated());
    }

    @Test
    void turboLocksTheServerUntilStopped() throws Exception {
        World turbo = TestServer.loadWorld("turbo");
        // A 64-block border spans blocks -32..32, which is chunks -2..1.
        turbo.getWorldBorder().setSize(64);
        CraftPlayer admin = TestServer.server.join("Admin"), other = TestServer.server.join("Other");
        admin.teleport(new Location(turbo, 0, 100, 0));
        // Turbo mode only asks for confirmation; nothing starts yet.
        assertTrue(last(admin, "ewg pre-generate true").endsWith("Type '/ewg confirm' to confirm this!"));
        // A confirm from a different player is ignored: no lock and no task.
        TestServer.sync(() -> other.performCommand("ewg confirm"));
        assertFalse(PreGenerateTask.locked);
        assertNull(EpicWorldGenerator.getPreLoader());

        TestServer.sync(() -> admin.performCommand("ewg confirm"));
        // After the requesting player confirms, the lock is set and any other online player is
        // kicked.
        assertTrue(PreGenerateTask.locked);
        assertFalse(other.isOnline());
        CraftPlayer late = TestServer.server.join("Late");
        assertFalse(late.isOnline());
        // A player who joins while the lock is set is refused with this kick message.
        assertTrue(late.kickMessage.endsWith("Initializing EpicWorldGenenerator\nCome back later"), late.kickMessage);
        String motd = TestServer.server.ping();
        assertTrue(motd.contains("§7Progress:  §8[§a"), motd);
        // The server list text shows a progress bar containing 45 '|' characters in all.
        assertEquals(45, motd.chars().filter(c -> c == '|').count());

        assertTrue(last(admin, "ewg stop-generate").endsWith("forced to stop!"));
        assertFalse(PreGenerateTask.locked);
        // Once the run is stopped, the lock is gone: a new join succeeds and the server list text
        // is back to the default.
        assertTrue(TestServer.server.join("Late").isOnline());
        assertEquals("A Minecraft Server", TestServer.server.ping());
    }
}
