package org.bukkit.command;

import java.util.List;

/** Stand-in for the server API: completes the words of a {@link PluginCommand}. */
public interface TabCompleter {

    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
