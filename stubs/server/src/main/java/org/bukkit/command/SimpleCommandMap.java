// Stand-in for the Bukkit API (server host): the registered commands by name, alias and "prefix:name".
package org.bukkit.command;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keys commands by lower-cased name, alias and prefix:name; dispatch here catches a command's
 * exception and tells the sender, where Bukkit's wraps it in a CommandException and rethrows it.
 */
public class SimpleCommandMap {
    private final Map<String, Command> knownCommands = new ConcurrentHashMap<>();

    public void register(String fallbackPrefix, Command command) {
        for (String label : command.getAliases()) {
            knownCommands.putIfAbsent(label.toLowerCase(), command);
            knownCommands.put(fallbackPrefix + ":" + label.toLowerCase(), command);
        }
        knownCommands.put(command.getName().toLowerCase(), command);
        knownCommands.put(fallbackPrefix + ":" + command.getName().toLowerCase(), command);
    }

    public Command getCommand(String name) {
        return knownCommands.get(name.toLowerCase());
    }

    // False when no registered command has the line's label.
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] args = commandLine.split(" ");
        Command target = args.length == 0 ? null : getCommand(args[0]);
        if (target == null) return false;
        try {
            target.execute(sender, args[0].toLowerCase(), Arrays.copyOfRange(args, 1, args.length));
        } catch (Throwable e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            e.printStackTrace();
        }
        return true;
    }
}
