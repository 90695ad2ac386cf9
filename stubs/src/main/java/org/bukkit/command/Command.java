package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the server API: a command that a {@link CommandMap} dispatches to. */
public abstract class Command {

    private final String name;
    private String description = "";
    private List<String> aliases = new ArrayList<>();
    private String permission;
    private CommandMap commandMap;

    protected Command(String name) {
        this.name = name;
    }

    public abstract boolean execute(CommandSender sender, String label, String[] args);

    /** Completes the last of args; a command that completes nothing keeps this. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return List.of();
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public void setAliases(List<String> aliases) {
        this.aliases = new ArrayList<>(aliases);
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    /** Called by the map that registers this command. */
    public boolean register(CommandMap map) {
        if (commandMap != null && commandMap != map) {
            return false;
        }
        commandMap = map;
        return true;
    }

    /** Releases this command from the map it was registered to; the map's labels are the caller's. */
    public boolean unregister(CommandMap map) {
        if (commandMap != map) {
            return false;
        }
        commandMap = null;
        return true;
    }
}
