package pl.drateren.simplecommands.command;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

import pl.drateren.simplecommands.command.sub.SubCommand;
import pl.drateren.simplecommands.config.Messages;
import pl.drateren.simplecommands.util.TextUtil;

/**
 * The {@code /simplecommands} ({@code /sc}) root command: routes to its subcommands, each behind
 * its own permission, and lists them in help.
 */
public final class SimpleCommandsCommand implements CommandExecutor, TabCompleter {

    private final Messages messages;
    /** A LinkedHashMap keeps registration order, which is the order help and TAB show. */
    private final Map<String, SubCommand> subCommands = new LinkedHashMap<>();

    public SimpleCommandsCommand(Messages messages) {
        this.messages = messages;
    }

    public void register(SubCommand subCommand) {
        subCommands.put(subCommand.name(), subCommand);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            sendHelp(sender);
            return true;
        }
        SubCommand sub = subCommands.get(args[0].toLowerCase(Locale.ROOT));
        if (sub == null) {
            messages.send(sender, "unknown-subcommand");
            return true;
        }
        if (!sender.hasPermission(sub.permission())) {
            messages.send(sender, "no-permission");
            return true;
        }
        sub.execute(sender, Arrays.copyOfRange(args, 1, args.length));
        return true;
    }

    /** Lists only the subcommands this sender may use. */
    private void sendHelp(CommandSender sender) {
        // Like the info usage line, this header is fixed here rather than read from lang.yml.
        sender.sendMessage(messages.getPrefix() + TextUtil.color("&7Subcommands:"));
        for (SubCommand sub : subCommands.values()) {
            if (sender.hasPermission(sub.permission())) {
                sender.sendMessage(TextUtil.color("&e/sc " + sub.usage() + " &8- &7" + sub.description()));
            }
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            String prefix = args[0].toLowerCase(Locale.ROOT);
            return subCommands.values().stream()
                    .filter(sub -> sub.name().startsWith(prefix) && sender.hasPermission(sub.permission()))
                    .map(SubCommand::name)
                    .toList();
        }
        SubCommand sub = subCommands.get(args[0].toLowerCase(Locale.ROOT));
        if (sub == null || !sender.hasPermission(sub.permission())) {
            return List.of();
        }
        return sub.tabComplete(sender, Arrays.copyOfRange(args, 1, args.length));
    }
}
