// Stand-in for the Bukkit API (server host): who runs a command and receives messages.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();
}
