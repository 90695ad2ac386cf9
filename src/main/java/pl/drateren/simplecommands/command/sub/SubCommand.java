package pl.drateren.simplecommands.command.sub;

import java.util.List;

import org.bukkit.command.CommandSender;

/** One {@code /sc <name>} subcommand; {@code SimpleCommandsCommand} routes to it. */
public interface SubCommand {

    String name();

    /** The node a sender needs to run and see this subcommand. */
    String permission();

    String description();

    /** The usage line without {@code /sc }, as help shows it. */
    String usage();

    /** Runs with the words after the subcommand's name. */
    void execute(CommandSender sender, String[] args);

    /** Completes the words after the subcommand's name; a subcommand without completions keeps this. */
    default List<String> tabComplete(CommandSender sender, String[] args) {
        return List.of();
    }
}
