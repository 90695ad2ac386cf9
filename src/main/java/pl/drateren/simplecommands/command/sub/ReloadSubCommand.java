/*
 * Handles the reload subcommand by reloading the plugin's configuration, then loading and
 * registering every command again through the manager, and finally reporting how many commands are
 * loaded.
 */
package pl.drateren.simplecommands.command.sub;

import org.bukkit.command.CommandSender;

import pl.drateren.simplecommands.SimpleCommands;
import pl.drateren.simplecommands.config.Messages;
import pl.drateren.simplecommands.service.CommandManager;

/** {@code /sc reload} - reloads configuration files and all commands. */
public final class ReloadSubCommand implements SubCommand {

    private final SimpleCommands plugin;
    private final CommandManager manager;
    private final Messages messages;

    public ReloadSubCommand(SimpleCommands plugin, CommandManager manager, Messages messages) {
        this.plugin = plugin;
        this.manager = manager;
        this.messages = messages;
    }

    @Override public String name() { return "reload"; }
    @Override public String permission() { return "simplecommands.admin.reload"; }
    @Override public String description() { return "Reload the configuration and commands."; }
    @Override public String usage() { return "reload"; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // Config is reloaded before commands are loaded, so loading reads the new files. The count
        // is read only after loading, so it reports the fresh set and not the old one.
        plugin.reloadAllConfig();
        manager.loadAndRegisterAll();
        messages.send(sender, "reload-success", "count", String.valueOf(manager.size()));
    }
}
