package org.bukkit.command;

/** Stand-in for the server API: runs a {@link PluginCommand}. */
public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
