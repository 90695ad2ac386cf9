/*
 * Handles the list subcommand: with no commands in the manager it sends only the empty-state
 * message, otherwise a header with the count and then one formatted line per command showing its
 * name, status and description.
 */
package pl.drateren.simplecommands.command.sub;

import org.bukkit.command.CommandSender;

import pl.drateren.simplecommands.config.Messages;
import pl.drateren.simplecommands.model.CustomCommand;
import pl.drateren.simplecommands.service.CommandManager;

/** {@code /sc list} - lists all defined commands. */
public final class ListSubCommand implements SubCommand {

    private final CommandManager manager;
    private final Messages messages;

    public ListSubCommand(CommandManager manager, Messages messages) {
        this.manager = manager;
        this.messages = messages;
    }

    @Override public String name() { return "list"; }
    @Override public String permission() { return "simplecommands.admin.list"; }
    @Override public String description() { return "Show the list of commands."; }
    @Override public String usage() { return "list"; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // This is checked first so an empty set never gets a header reading a count of 0.
        if (manager.size() == 0) {
            messages.send(sender, "list-empty");
            return;
        }
        messages.send(sender, "list-header", "count", String.valueOf(manager.size()));
        for (CustomCommand c : manager.all()) {
            // The status comes from raw, so it has no prefix of its own; format then adds the
            // prefix once for the whole entry and colours it, status text included.
            String status = messages.raw(c.isEnabled() ? "status-enabled" : "status-disabled");
            sender.sendMessage(messages.format("list-entry",
                    "name", c.getName(), "status", status, "description", c.getDescription()));
        }
    }
}
