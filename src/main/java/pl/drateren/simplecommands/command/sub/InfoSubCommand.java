/*
 * Handles the info sub-command by looking up one stored command and printing its definition one
 * coloured line at a time. Fixed fields are always shown, while the time window, sounds, delay and
 * args appear only when set. Commands and arg commands are numbered from 1, the same numbers the
 * edit sub-command's removecommand and setcommand expect. Tab completion suggests every stored
 * name.
 */
package pl.drateren.simplecommands.command.sub;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bukkit.command.CommandSender;

import pl.drateren.simplecommands.config.Messages;
import pl.drateren.simplecommands.model.CustomCommand;
import pl.drateren.simplecommands.service.CommandManager;
import pl.drateren.simplecommands.util.TextUtil;
import pl.drateren.simplecommands.util.TimeUtil;

/** {@code /sc info <name>} - shows the full stored definition of a command. */
public final class InfoSubCommand implements SubCommand {

    private final CommandManager manager;
    private final Messages messages;

    public InfoSubCommand(CommandManager manager, Messages messages) {
        this.manager = manager;
        this.messages = messages;
    }

    @Override public String name() { return "info"; }
    @Override public String permission() { return "simplecommands.admin.info"; }
    @Override public String description() { return "Show details of a command."; }
    @Override public String usage() { return "info <name>"; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // This usage line is built inline with the messages prefix instead of coming from a
        // message key.
        if (args.length < 1) {
            sender.sendMessage(messages.getPrefix() + TextUtil.color("&cUsage: /sc info <name>"));
            return;
        }

        // The name is looked up exactly as typed, and a miss is reported with the not-found
        // message.
        Optional<CustomCommand> opt = manager.get(args[0]);
        if (opt.isEmpty()) {
            messages.send(sender, "not-found", "name", args[0]);
            return;
        }

        CustomCommand c = opt.get();
        line(sender, "&7=== &b/" + c.getName() + " &7===");
        line(sender, "&7Enabled: " + (c.isEnabled() ? "&ayes" : "&cno"));
        line(sender, "&7Description: &f" + c.getDescription());
        line(sender, "&7Permission mode: &f" + c.getPermissionMode());
        line(sender, "&7Permission: &f" + c.getPermission());
        line(sender, "&7Aliases: &f" + (c.getAliases().isEmpty() ? "none" : String.join(", ", c.getAliases())));
        line(sender, "&7Cooldown: &f" + c.getCooldownSeconds() + "s");
        line(sender, "&7Executes as: &f" + c.getExecuteAs());

        // Time window section - only shown when configured.
        if (c.hasTimeWindow()) {
            // A null or blank formatted time is shown as "none", so an open bound on one side
            // still prints clearly.
            line(sender, "&7Available from: &f" + orNone(TimeUtil.format(c.getAvailableFrom())));
            line(sender, "&7Available until: &f" + orNone(TimeUtil.format(c.getAvailableUntil())));
        }
        // A blank sound means none is set; edit stores an empty string when given none or -.
        if (!c.getSoundBefore().isBlank()) {
            line(sender, "&7Sound before: &f" + c.getSoundBefore());
        }
        if (!c.getSoundAfter().isBlank()) {
            line(sender, "&7Sound after: &f" + c.getSoundAfter());
        }
        // The delay lines appear only for a positive delay, since 0 or less means the commands are
        // not delayed.
        if (c.getDelaySeconds() > 0) {
            line(sender, "&7Delay: &f" + c.getDelaySeconds() + "s");
            line(sender, "&7Delay message: &f" + c.getDelayMessage());
            line(sender, "&7Delay freeze: " + (c.isDelayFreeze() ? "&ayes" : "&cno"));
        }

        line(sender, "&7Commands:");
        List<String> cmds = c.getCommands();
        // Shown as i + 1, so the numbers match those typed for removecommand and setcommand.
        for (int i = 0; i < cmds.size(); i++) {
            line(sender, "&8 " + (i + 1) + ". &f" + cmds.get(i));
        }

        line(sender, "&7Message: &f" + c.getMessage());

        // Args are listed in map order, and each arg's commands are numbered from 1.
        if (c.hasArgs()) {
            line(sender, "&7Args:");
            for (Map.Entry<String, List<String>> entry : c.getArgs().entrySet()) {
                line(sender, "&8 &b" + entry.getKey() + "&8:");
                List<String> argCmds = entry.getValue();
                for (int i = 0; i < argCmds.size(); i++) {
                    line(sender, "&8   " + (i + 1) + ". &f" + argCmds.get(i));
                }
            }
        }
    }

    /**
     * Turns a null or blank string into "none".
     */
    private String orNone(String s) {
        return s == null || s.isBlank() ? "none" : s;
    }

    /**
     * Colours the text and sends it without the messages prefix.
     */
    private void line(CommandSender sender, String text) {
        sender.sendMessage(TextUtil.color(text));
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        // The first position suggests every stored name, and later positions get nothing.
        if (args.length == 1) {
            return manager.all().stream().map(CustomCommand::getName).toList();
        }
        return List.of();
    }
}
