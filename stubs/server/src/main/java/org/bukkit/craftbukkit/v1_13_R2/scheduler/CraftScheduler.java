// Stand-in for CraftBukkit (server host): the scheduler; sync tasks run on the one "Server thread", async ones on a pool.
package org.bukkit.craftbukkit.v1_13_R2.scheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public final class CraftScheduler implements BukkitScheduler {
    private final AtomicInteger ids = new AtomicInteger();
    private volatile Thread serverThread;
    private final ExecutorService sync = Executors.newSingleThreadExecutor(r -> {
        serverThread = new Thread(r, "Server thread");
        serverThread.setDaemon(true);
        return serverThread;
    });
    private final ExecutorService async = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "Craft Scheduler Thread");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * The task runs as soon as the server thread is free, and the plugin is used only in error
     * output; CraftBukkit runs it on the next tick and refuses tasks from a disabled plugin.
     */
    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        CraftTask result = new CraftTask(ids.incrementAndGet(), plugin, task);
        sync.execute(result);
        return result;
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        CraftTask result = new CraftTask(ids.incrementAndGet(), plugin, task);
        async.execute(result);
        return result;
    }

    public boolean isPrimaryThread() {
        return Thread.currentThread() == serverThread;
    }

    // Runs work on the server thread and waits for it (the start, console commands, tests).
    public <T> T callSync(Callable<T> work) throws Exception {
        if (isPrimaryThread()) return work.call();
        try {
            return sync.submit(work).get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : new RuntimeException(e.getCause());
        }
    }

    private static final class CraftTask implements BukkitTask, Runnable {
        private final int id;
        private final Plugin plugin;
        private final Runnable task;

        CraftTask(int id, Plugin plugin, Runnable task) {
            this.id = id;
            this.plugin = plugin;
            this.task = task;
        }

        @Override
        public void run() {
            try {
                task.run();
            } catch (Throwable e) {
                System.err.println("Task #" + id + " for " + (plugin == null ? "?" : plugin.getName()) + " generated an exception");
                e.printStackTrace();
            }
        }
    }
}
