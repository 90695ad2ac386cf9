/*
 * Handles the edit sub-command by copying the stored definition into a builder and changing one
 * field from the typed value. The rebuilt definition goes to CommandManager.update only if
 * applyField returns normally. An unknown field name lists the valid fields, and a bad value
 * (IllegalArgumentException) shows the usage line with the reason appended. Tab completion
 * suggests names, then fields, then fixed values for some fields, and FIELDS must stay in step
 * with the switch in applyField.
 */
package pl.drateren.simplecommands.command.sub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.bukkit.command.CommandSender;

import pl.drateren.simplecommands.config.Messages;
import pl.drateren.simplecommands.model.CustomCommand;
import pl.drateren.simplecommands.model.ExecuteAs;
import pl.drateren.simplecommands.permission.PermissionMode;
import pl.drateren.simplecommands.service.CommandManager;
import pl.drateren.simplecommands.util.TimeUtil;

/**
 * {@code /sc edit <name> <field> <value...>}. Sets a single field on an
 * existing command and persists the change.
 *
 * <p>The set of editable fields is centralized in {@link #FIELDS} so tab
 * completion and error reporting stay in sync.
 */
public final class EditSubCommand implements SubCommand {

    /**
     * The same list is printed for an unknown field and offered as second-argument completions, so
     * a new case in applyField needs an entry here.
     */
    private static final List<String> FIELDS = List.of(
            "enabled", "description", "permission", "permission-mode", "cooldown",
            "execute-as", "message", "aliases", "addcommand", "removecommand",
            "setcommand", "available-from", "available-until",
            "sound-before", "sound-after", "delay", "delay-message", "delay-freeze",
            "addarg", "removearg");

    private final CommandManager manager;
    private final Messages messages;

    public EditSubCommand(CommandManager manager, Messages messages) {
        this.manager = manager;
        this.messages = messages;
    }

    @Override public String name() { return "edit"; }
    @Override public String permission() { return "simplecommands.admin.edit"; }
    @Override public String description() { return "Edit a field of an existing command."; }
    @Override public String usage() { return "edit <name> <field> <value...>"; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // Needs name, field and at least one value word, so a field cannot be cleared by leaving
        // the value out; the literals none or - are used instead where they are supported.
        if (args.length < 3) {
            messages.send(sender, "edit-usage");
            return;
        }

        String name = args[0];
        Optional<CustomCommand> opt = manager.get(name);
        if (opt.isEmpty()) {
            messages.send(sender, "not-found", "name", name);
            return;
        }

        // The field ignores case, and the remaining words are rejoined with single spaces. For
        // example, "heal message &aHealed you" gives the field message and the value "&aHealed
        // you".
        String field = args[1].toLowerCase();
        String value = String.join(" ", Arrays.copyOfRange(args, 2, args.length));

        CustomCommand current = opt.get();
        // The builder starts as a copy of the current definition, so every field not touched by
        // applyField keeps its stored value.
        CustomCommand.Builder builder = current.toBuilder();

        try {
            // UnknownFieldException extends RuntimeException, not IllegalArgumentException, so it
            // is caught separately and gets its own message.
            applyField(builder, current, field, value);
        } catch (UnknownFieldException ex) {
            messages.send(sender, "edit-unknown-field",
                    "field", field,
                    "fields", String.join(", ", FIELDS));
            return;
        } catch (IllegalArgumentException ex) {
            // The formatted usage line is followed by the exception's reason in red brackets.
            sender.sendMessage(messages.format("edit-usage") + " \u00A7c(" + ex.getMessage() + ")");
            return;
        }

        // Reached only when applyField returned normally, so nothing is saved after a rejected
        // value.
        manager.update(builder.build());
        messages.send(sender, "edit-success", "field", field, "name", name);
    }

    /** Applies the value onto the builder for a single field. */
    private void applyField(CustomCommand.Builder builder, CustomCommand current,
                            String field, String value) {
        // Each case either sets a builder field or throws. List and map fields are copied from
        // current before they change.
        switch (field) {
            // Boolean.parseBoolean gives true only for "true" in any case. For example, "yes"
            // disables the command.
            case "enabled" -> builder.enabled(Boolean.parseBoolean(value));
            case "description" -> builder.description(value);
            case "permission" -> builder.permission(value);
            case "permission-mode" -> builder.permissionMode(PermissionMode.fromString(value));
            // A non-numeric value becomes an IllegalArgumentException with a readable message.
            case "cooldown" -> builder.cooldownSeconds(parseLong(value));
            case "execute-as" -> builder.executeAs(ExecuteAs.fromString(value));
            case "message" -> builder.message(value);
            case "aliases" -> builder.aliases(parseAliases(value));
            // Appends the whole value as a new last command line.
            case "addcommand" -> {
                List<String> list = new ArrayList<>(current.getCommands());
                list.add(value);
                builder.commands(list);
            }
            case "removecommand" -> {
                List<String> list = new ArrayList<>(current.getCommands());
                // Numbers are 1-based, as in the info listing: "1" removes the first line, and "0"
                // gives -1, which is rejected.
                int idx = (int) parseLong(value) - 1; // 1-based for humans
                if (idx < 0 || idx >= list.size()) {
                    throw new IllegalArgumentException("invalid command number");
                }
                list.remove(idx);
                builder.commands(list);
            }
            case "setcommand" -> {
                // Replaces a single line in commands list - syntax: "<index> <full command>"
                String[] parts = value.split(" ", 2);
                if (parts.length < 2) {
                    throw new IllegalArgumentException("usage: setcommand <number> <command>");
                }
                List<String> list = new ArrayList<>(current.getCommands());
                // A non-numeric index throws NumberFormatException, which is a subclass of
                // IllegalArgumentException, so execute shows it with the usage line.
                int idx = Integer.parseInt(parts[0]) - 1;
                if (idx < 0 || idx >= list.size()) {
                    throw new IllegalArgumentException("invalid command number");
                }
                list.set(idx, parts[1]);
                builder.commands(list);
            }
            // "none" or "-" stores 0, and any other text must be parsed by TimeUtil.
            case "available-from" -> builder.availableFrom(parseTime(value));
            case "available-until" -> builder.availableUntil(parseTime(value));
            // "none" or "-" stores an empty string, which the info view treats as no sound.
            case "sound-before" -> builder.soundBefore(clearable(value));
            case "sound-after" -> builder.soundAfter(clearable(value));
            // The parsed long is cast to int.
            case "delay" -> builder.delaySeconds((int) parseLong(value));
            case "delay-message" -> builder.delayMessage(value);
            case "delay-freeze" -> builder.delayFreeze(Boolean.parseBoolean(value));
            case "addarg" -> {
                // Syntax: addarg <argName> <command>
                String[] parts = value.split(" ", 2);
                if (parts.length < 2) {
                    throw new IllegalArgumentException("usage: addarg <name> <command>");
                }
                // The arg name is lowercased, and adding to an existing name appends another
                // command rather than replacing it. For example, "addarg day time set day" adds
                // "time set day" under "day".
                String argName = parts[0].toLowerCase(Locale.ROOT);
                // LinkedHashMap keeps insertion order, so new args are listed last in info output
                // and tab completion.
                Map<String, List<String>> args = new LinkedHashMap<>(current.getArgs());
                List<String> cmds = new ArrayList<>(args.getOrDefault(argName, List.of()));
                cmds.add(parts[1]);
                args.put(argName, cmds);
                builder.args(args);
            }
            case "removearg" -> {
                // Syntax: removearg <argName>
                String argName = value.trim().toLowerCase(Locale.ROOT);
                Map<String, List<String>> args = new LinkedHashMap<>(current.getArgs());
                if (!args.containsKey(argName)) {
                    throw new IllegalArgumentException("arg '" + argName + "' does not exist");
                }
                args.remove(argName);
                builder.args(args);
            }
            // Any other name reaches this branch, which execute turns into the list of valid
            // fields.
            default -> throw new UnknownFieldException();
        }
    }

    /** Parses a {@code yyyy-MM-dd HH:mm} value; {@code "none"} or {@code "-"} clears it. */
    private long parseTime(String value) {
        // 0 means no bound, so TimeUtil.parse returning 0 is treated as a parse failure rather
        // than a real time.
        if (value.equalsIgnoreCase("none") || value.equals("-")) {
            return 0L;
        }
        long parsed = TimeUtil.parse(value);
        if (parsed == 0L) {
            throw new IllegalArgumentException("date format: yyyy-MM-dd HH:mm or 'none'");
        }
        return parsed;
    }

    /**
     * Trims surrounding spaces and replaces NumberFormatException with a short message for the
     * sender.
     */
    private long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException("a number was expected");
        }
    }

    /** {@code "none"} or {@code "-"} clears the value. */
    private String clearable(String value) {
        // Returns an empty string for "none" or "-" (any case for none), otherwise the value
        // unchanged.
        return (value.equalsIgnoreCase("none") || value.equals("-")) ? "" : value;
    }

    private List<String> parseAliases(String value) {
        // Splits on any run of commas or whitespace, e.g. "a, b c" gives [a, b, c]. The filter
        // drops the empty first piece that a leading separator produces.
        if (value.isBlank() || value.equalsIgnoreCase("none")) {
            return List.of();
        }
        return Arrays.stream(value.split("[,\\s]+"))
                .filter(s -> !s.isBlank())
                .toList();
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        // The first position suggests every stored command name.
        if (args.length == 1) {
            return manager.all().stream().map(CustomCommand::getName).toList();
        }
        if (args.length == 2) {
            // Returns the whole field list, without filtering by typed text.
            return FIELDS;
        }
        if (args.length == 3) {
            // Only a few fields get value suggestions, and the field name ignores case as in
            // execute.
            return switch (args[1].toLowerCase()) {
                case "enabled", "delay-freeze" -> List.of("true", "false");
                case "execute-as" -> List.of("PLAYER", "CONSOLE");
                case "permission-mode" -> List.of("EVERYONE", "OP", "PERMISSION");
                // A fixed sample of sound names plus none; any other name is still accepted by the
                // value check.
                case "sound-before", "sound-after" -> List.of("ENTITY_ENDERMAN_TELEPORT", "ENTITY_PLAYER_LEVELUP",
                        "BLOCK_NOTE_BLOCK_PLING", "UI_BUTTON_CLICK", "none");
                default -> List.of();
            };
        }
        return List.of();
    }

    /**
     * Private marker used only by the default branch of applyField.
     */
    private static final class UnknownFieldException extends RuntimeException { }
}
