package pl.drateren.simplecommands.command.dynamic;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

import pl.drateren.simplecommands.execution.CommandExecutorService;
import pl.drateren.simplecommands.model.CustomCommand;

/**
 * Manages the lifecycle of {@link DynamicCommand} instances inside the
 * Bukkit {@link CommandMap}. Commands are registered under the fallback
 * prefix, so they can also be reached via {@code /simplecommands:<name>}.
 */
public final class CommandRegistry {

    /**
     * Bukkit registers each command under this prefix as well, so /simplecommands:<name> always
     * reaches it.
     */
    private static final String FALLBACK_PREFIX = "simplecommands";

    private final Plugin plugin;
    private final CommandExecutorService executorService;
    private final CommandMap commandMap;

    /** Registered commands keyed by name. */
    private final Map<String, DynamicCommand> registered = new HashMap<>();

    public CommandRegistry(Plugin plugin, CommandExecutorService executorService) {
        this.plugin = plugin;
        this.executorService = executorService;
        // The command map is looked up once and reused for every register and unregister.
        this.commandMap = Bukkit.getServer().getCommandMap();
    }

    /** Registers a command into the server command map, replacing any previous one. */
    public void register(CustomCommand definition) {
        // The old instance is removed first, so none of its labels (including old aliases) keep
        // pointing at a stale object.
        unregister(definition.getName());

        DynamicCommand command = new DynamicCommand(definition, executorService);
        // If another plugin already holds the plain label, Bukkit may keep this command only under
        // the prefixed label.
        commandMap.register(FALLBACK_PREFIX, command);

        // Also put the plain name and aliases into the map so they work without the prefix.
        Map<String, Command> known = commandMap.getKnownCommands();
        // The put below overwrites any existing entry, including another plugin's command with the
        // same label. Keys are lower-cased to match how the map is keyed.
        known.put(definition.getName().toLowerCase(Locale.ROOT), command);
        for (String alias : command.getAliases()) {
            known.put(alias.toLowerCase(Locale.ROOT), command);
        }

        registered.put(definition.getName(), command);
    }

    /** Removes a previously registered command from the command map. */
    public void unregister(String name) {
        DynamicCommand existing = registered.remove(name.toLowerCase(Locale.ROOT));
        if (existing == null) {
            return;
        }
        try {
            Map<String, Command> known = commandMap.getKnownCommands();
            // Matching by identity removes every label bound to this instance (plain, prefixed,
            // aliases), even aliases the current definition no longer lists.
            known.values().removeIf(cmd -> cmd == existing);
            existing.unregister(commandMap);
        } catch (Throwable t) {
            plugin.getLogger().log(Level.WARNING, "Failed to cleanly unregister /" + name, t);
        }
    }

    /** Applies a new definition to an already registered command, registering it if absent. */
    public void update(CustomCommand definition) {
        DynamicCommand existing = registered.get(definition.getName());
        if (existing == null) {
            register(definition);
            return;
        }
        // Re-register only when aliases changed; otherwise update in place.
        boolean aliasesChanged = !existing.getDefinition().getAliases()
                .equals(definition.getAliases());
        // Alias labels are command-map keys, and an in-place update only swaps the definition. A
        // changed alias list therefore needs a full re-register to move those keys.
        if (aliasesChanged) {
            register(definition);
        } else {
            existing.updateDefinition(definition);
        }
    }

    /** Removes every registered command. */
    public void unregisterAll() {
        // The keys are iterated over a copy because unregister removes entries from registered
        // while the loop runs.
        for (String name : new HashMap<>(registered).keySet()) {
            unregister(name);
        }
        // This clears any entry that unregister did not remove.
        registered.clear();
    }

    /**
     * Forces an update of the client-side command tree for all online players,
     * so freshly (un)registered commands show up in TAB without a reconnect.
     */
    public void syncCommandsToPlayers() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            try {
                // A failure for one player does not stop the update for the rest.
                player.updateCommands();
            } catch (Throwable ignored) {
                // Failures for a single player are ignored.
            }
        }
    }
}
