package pl.drateren.simplecommands.service;

import java.util.Collection;
import java.util.Locale;
import java.util.Optional;

import org.bukkit.plugin.Plugin;

import pl.drateren.simplecommands.command.dynamic.CommandRegistry;
import pl.drateren.simplecommands.config.CommandRepository;
import pl.drateren.simplecommands.execution.CooldownManager;
import pl.drateren.simplecommands.model.CustomCommand;

/**
 * Service that wires the persistent file-store with the live Bukkit
 * {@code CommandMap}.
 */
public final class CommandManager {

    private final Plugin plugin;
    private final CommandRepository repository;
    private final CommandRegistry registry;
    private final CooldownManager cooldownManager;

    public CommandManager(Plugin plugin,
                          CommandRepository repository,
                          CommandRegistry registry,
                          CooldownManager cooldownManager) {
        this.plugin = plugin;
        this.repository = repository;
        this.registry = registry;
        this.cooldownManager = cooldownManager;
    }

    /**
     * Load every persisted command and register it with the server's
     * CommandMap. Safe to call multiple times - previously registered
     * commands are unregistered first.
     */
    public void loadAndRegisterAll() {
        // Unregister before reloading so that commands removed from the file no longer stay live,
        // and repeated calls do not register anything twice.
        registry.unregisterAll();
        repository.load();
        for (CustomCommand c : repository.all()) {
            registry.register(c);
        }
        // Sync once after the whole batch so players' command lists match the new set.
        registry.syncCommandsToPlayers();
    }

    /**
     * Persist a freshly created command and register it immediately. Returns
     * {@code false} without touching anything if the name is already in use.
     */
    public boolean create(CustomCommand command) {
        // Check before put so an existing command is never overwritten, and register only after
        // the command has been persisted.
        if (repository.exists(command.getName())) return false;
        repository.put(command);
        registry.register(command);
        registry.syncCommandsToPlayers();
        return true;
    }

    /** Remove a command from both the file-store and the live command map. */
    public boolean delete(String name) {
        Optional<CustomCommand> removed = repository.remove(name);
        // If the name is not in the store, nothing is unregistered and no cooldowns are touched.
        if (removed.isEmpty()) return false;
        registry.unregister(name);
        // Drop cooldown entries for this command so that a later command with the same name starts
        // fresh.
        cooldownManager.clear(name.toLowerCase(Locale.ROOT));
        registry.syncCommandsToPlayers();
        return true;
    }

    /** Replace a command. */
    public void update(CustomCommand command) {
        // There is no existence check here, unlike create. Clearing cooldowns afterwards stops old
        // timers from carrying over into the replaced definition.
        repository.put(command);
        registry.update(command);
        cooldownManager.clear(command.getName());
        registry.syncCommandsToPlayers();
    }

    public Optional<CustomCommand> get(String name) {
        return repository.get(name);
    }

    public boolean exists(String name) {
        return repository.exists(name);
    }

    public Collection<CustomCommand> all() {
        return repository.all();
    }

    public int size() {
        return repository.size();
    }

    /** Unregister every command and resync the command list to players. */
    public void unregisterAll() {
        // The repository is left untouched, so the commands stay persisted and loadAndRegisterAll
        // brings them back.
        registry.unregisterAll();
        registry.syncCommandsToPlayers();
    }
}
