package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Stand-in for the server API: the server's labels, each bound to the command it runs. */
public final class CommandMap {

    private final Map<String, Command> knownCommands = new HashMap<>();

    /**
     * Binds {@code prefix:label} for the name and every alias, and the plain label unless another
     * command holds it. Returns false when the plain name was taken.
     */
    public boolean register(String fallbackPrefix, Command command) {
        String prefix = fallbackPrefix.toLowerCase(Locale.ROOT).trim();
        boolean plainName = bind(prefix, command.getName(), command);
        for (String alias : command.getAliases()) {
            bind(prefix, alias, command);
        }
        command.register(this);
        return plainName;
    }

    private boolean bind(String prefix, String label, Command command) {
        String key = label.toLowerCase(Locale.ROOT).trim();
        knownCommands.put(prefix + ":" + key, command);
        return knownCommands.putIfAbsent(key, command) == null;
    }

    /** The live label map: what is put here or removed is what dispatch sees. */
    public Map<String, Command> getKnownCommands() {
        return knownCommands;
    }

    /** Runs a typed line (without '/'); false when no command holds its label. */
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        Command command = knownCommands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            return false;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    /** Completes a typed line: its command gets the words after the label, the last maybe empty. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        Command command = knownCommands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null || words.length < 2) {
            return List.of();
        }
        return command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
