/*
 * Handles the delete sub-command by removing a stored command through CommandManager and reporting
 * the result, and its tab completion suggests every stored name.
 */
package pl.drateren.simplecommands.command.sub;

import java.util.List;

import org.bukkit.command.CommandSender;

import pl.drateren.simplecommands.config.Messages;
import pl.drateren.simplecommands.service.CommandManager;

/** {@code /sc delete <name>} - removes a custom command entirely. */
public final class DeleteSubCommand implements SubCommand {

    private final CommandManager manager;
    private final Messages messages;

    public DeleteSubCommand(CommandManager manager, Messages messages) {
        this.manager = manager;
        this.messages = messages;
    }

    @Override public String name() { return "delete"; }
    @Override public String permission() { return "simplecommands.admin.delete"; }
    @Override public String description() { return "Delete an existing command."; }
    @Override public String usage() { return "delete <name>"; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // A missing name is reported through the not-found message, with "?" as the name.
        if (args.length < 1) {
            messages.send(sender, "delete-not-found", "name", "?");
            return;
        }
        // The name is passed on exactly as typed, so any case handling is up to
        // CommandManager.delete.
        String name = args[0];
        if (manager.delete(name)) {
            messages.send(sender, "delete-success", "name", name);
        } else {
            messages.send(sender, "delete-not-found", "name", name);
        }
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        if (args.length == 1) {
            // Returns every stored name, whatever partial text was typed.
            return manager.all().stream().map(c -> c.getName()).toList();
        }
        return List.of();
    }
}
