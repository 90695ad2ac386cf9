/*
 * Handles the create sub-command by turning a name and a command line into a new definition with
 * default description, permission node and message, then storing it through CommandManager. The
 * exists check runs first and a failed create is also reported as a duplicate name.
 */
package pl.drateren.simplecommands.command.sub;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.CommandSender;

import pl.drateren.simplecommands.config.Messages;
import pl.drateren.simplecommands.model.CustomCommand;
import pl.drateren.simplecommands.service.CommandManager;

/**
 * {@code /sc create <name> <command to run...>} - creates a minimal command
 * with default settings. Further tuning is done via {@code /sc edit}.
 */
public final class CreateSubCommand implements SubCommand {

    private final CommandManager manager;
    private final Messages messages;

    public CreateSubCommand(CommandManager manager, Messages messages) {
        this.manager = manager;
        this.messages = messages;
    }

    @Override public String name() { return "create"; }
    @Override public String permission() { return "simplecommands.admin.create"; }
    @Override public String description() { return "Create a new command."; }
    @Override public String usage() { return "create <name> <command to run...>"; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // Needs a name plus at least one word of the command to run.
        if (args.length < 2) {
            messages.send(sender, "create-usage");
            return;
        }
        // The name is lowercased, so "Heal" and "heal" give the same command, and the lowercased
        // name is used for the exists check and the permission node.
        String name = args[0].toLowerCase(Locale.ROOT);

        if (manager.exists(name)) {
            messages.send(sender, "create-exists", "name", name);
            return;
        }

        // All words after the name form a single command line. For example, args heal effect give
        // @s give "effect give @s".
        String commandLine = String.join(" ", Arrays.copyOfRange(args, 1, args.length));

        // Every other field keeps the builder's default, and the permission node follows the name,
        // e.g. simplecommands.cmd.heal.
        CustomCommand command = CustomCommand.builder(name)
                .description("Command created in-game.")
                .permission("simplecommands.cmd." + name)
                .commands(List.of(commandLine))
                .message("&aCommand executed.")
                .build();

        // A false result is reported with the same create-exists message as the earlier check.
        if (manager.create(command)) {
            messages.send(sender, "create-success", "name", name);
        } else {
            messages.send(sender, "create-exists", "name", name);
        }
    }
}
