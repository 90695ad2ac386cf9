/*
 * Starts the plugin by building its services in dependency order: the messages from lang.yml, then
 * placeholders, permissions, cooldown tracking, the executor, the command registry and the command
 * manager. It then loads and registers the stored commands, restores saved cooldowns, binds the
 * admin command tree and registers the listener that persists cooldowns. On shutdown it saves a
 * cooldown snapshot before unregistering every custom command. The getters and reloadAllConfig
 * give other classes the shared messages and command manager, so these are null until onEnable has
 * run.
 */
package pl.drateren.simplecommands;

import java.io.File;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

import pl.drateren.simplecommands.command.SimpleCommandsCommand;
import pl.drateren.simplecommands.command.dynamic.CommandRegistry;
import pl.drateren.simplecommands.command.sub.CreateSubCommand;
import pl.drateren.simplecommands.command.sub.DeleteSubCommand;
import pl.drateren.simplecommands.command.sub.EditSubCommand;
import pl.drateren.simplecommands.command.sub.InfoSubCommand;
import pl.drateren.simplecommands.command.sub.ListSubCommand;
import pl.drateren.simplecommands.command.sub.ReloadSubCommand;
import pl.drateren.simplecommands.config.CommandRepository;
import pl.drateren.simplecommands.config.Messages;
import pl.drateren.simplecommands.execution.CommandExecutorService;
import pl.drateren.simplecommands.execution.CooldownManager;
import pl.drateren.simplecommands.execution.CooldownRepository;
import pl.drateren.simplecommands.listener.CooldownPersistenceListener;
import pl.drateren.simplecommands.permission.PermissionService;
import pl.drateren.simplecommands.placeholder.PlaceholderService;
import pl.drateren.simplecommands.placeholder.impl.StandardPlaceholders;
import pl.drateren.simplecommands.service.CommandManager;

/**
 * Plugin entry point. Wires together services, registers commands and
 * exposes a small surface for other classes to retrieve dependencies.
 */
public final class SimpleCommands extends JavaPlugin {

    /**
     * One shared instance that the executor service and every admin sub-command receive, so the
     * load in reloadAllConfig acts on the same object they hold.
     */
    private Messages messages;
    private CommandManager commandManager;
    /**
     * Both cooldown fields stay null if onEnable fails before reaching them, which is why
     * onDisable checks them before saving.
     */
    private CooldownManager cooldownManager;
    private CooldownRepository cooldownRepository;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml to the data folder only when no copy exists there yet.
        saveDefaultConfig();

        // --- Configuration ---
        messages = new Messages();
        // Loaded first because the executor service and the sub-commands need the messages at
        // construction.
        messages.load(loadLanguageConfig());

        // --- Engine wiring ---
        PlaceholderService placeholderService = new PlaceholderService();
        placeholderService.registerAll(StandardPlaceholders.all());

        PermissionService permissionService = new PermissionService();

        // The manager holds cooldowns in memory, while the repository reads and writes them
        // between runs.
        cooldownManager = new CooldownManager();
        cooldownRepository = new CooldownRepository(this);

        // DynamicCommand.execute hands every custom command to this service, which runs the
        // permission, cooldown and placeholder steps.
        CommandExecutorService executorService = new CommandExecutorService(
                this, permissionService, cooldownManager, placeholderService, messages);

        // Outgoing BungeeCord plugin messaging channel.
        getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");

        // The registry reads the server command map in its constructor and builds each
        // DynamicCommand around this executor service.
        CommandRegistry registry = new CommandRegistry(this, executorService);
        CommandRepository repository = new CommandRepository(this);
        // The manager links stored definitions (repository) to live commands (registry) and also
        // receives the cooldown manager.
        commandManager = new CommandManager(this, repository, registry, cooldownManager);

        // --- Load & register ---
        commandManager.loadAndRegisterAll();

        // Restore cooldowns persisted by a previous run.
        cooldownManager.restore(cooldownRepository.load());

        // Must follow the creation of commandManager, because every sub-command takes it in its
        // constructor.
        registerAdminCommand();

        // The listener gets the same manager and repository instances, so what it saves matches
        // what onDisable saves.
        getServer().getPluginManager().registerEvents(
                new CooldownPersistenceListener(this, cooldownManager, cooldownRepository), this);

        // Only adds a log line; startup continues the same way when LuckPerms is absent.
        if (permissionService.isLuckPermsPresent()) {
            getLogger().info("LuckPerms detected - PERMISSION mode fully supported.");
        }
        getLogger().info("SimpleCommands enabled. Loaded " + commandManager.size() + " commands.");
    }

    @Override
    public void onDisable() {
        // Persist cooldowns on shutdown.
        if (cooldownManager != null && cooldownRepository != null) {
            // Saves the current snapshot so the next onEnable can restore it through
            // cooldownRepository.load.
            cooldownRepository.save(cooldownManager.snapshot());
        }
        if (commandManager != null) {
            // Removes the custom commands from the server command map when the plugin stops.
            commandManager.unregisterAll();
        }
    }

    /**
     * Binds six sub-commands to one root executor and tab completer; if plugin.yml does not
     * declare simplecommands, it logs an error and returns, leaving the plugin enabled but without
     * the admin command.
     */
    private void registerAdminCommand() {
        SimpleCommandsCommand root = new SimpleCommandsCommand(messages);
        root.register(new CreateSubCommand(commandManager, messages));
        root.register(new DeleteSubCommand(commandManager, messages));
        root.register(new EditSubCommand(commandManager, messages));
        root.register(new ListSubCommand(commandManager, messages));
        root.register(new InfoSubCommand(commandManager, messages));
        root.register(new ReloadSubCommand(this, commandManager, messages));

        PluginCommand command = getCommand("simplecommands");
        if (command == null) {
            getLogger().severe("Command 'simplecommands' not found in plugin.yml!");
            return;
        }
        command.setExecutor(root);
        command.setTabCompleter(root);
    }

    /** Reloads both {@code config.yml} and {@code lang.yml}. */
    public void reloadAllConfig() {
        // Reloads config.yml, then reloads messages into the same Messages instance the services
        // already hold.
        reloadConfig();
        messages.load(loadLanguageConfig());
    }

    /**
     * Copies the bundled lang.yml only when the file is missing, so an edited file is kept, then
     * always parses the copy in the data folder.
     */
    private FileConfiguration loadLanguageConfig() {
        File langFile = new File(getDataFolder(), "lang.yml");
        if (!langFile.exists()) {
            saveResource("lang.yml", false);
        }
        return YamlConfiguration.loadConfiguration(langFile);
    }

    /**
     * Returns null if called before onEnable has run.
     */
    public Messages getMessages() {
        return messages;
    }

    public CommandManager getCommandManager() {
        return commandManager;
    }
}
