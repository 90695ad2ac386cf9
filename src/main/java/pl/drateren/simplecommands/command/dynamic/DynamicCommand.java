/*
 * Makes a server command whose name is fixed when the object is built but whose description,
 * aliases and behaviour come from a swappable definition. Running the command passes the current
 * definition and the arguments to the executor service, and tab completion offers the definition's
 * argument keys for the first argument.
 */
package pl.drateren.simplecommands.command.dynamic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

import pl.drateren.simplecommands.execution.CommandExecutorService;
import pl.drateren.simplecommands.model.CustomCommand;

/**
 * A Bukkit {@link Command} whose behaviour is fully driven by a
 * {@link CustomCommand} definition. The definition can be swapped at runtime
 * via {@link #updateDefinition(CustomCommand)}.
 */
public final class DynamicCommand extends Command {

    private final CommandExecutorService executorService;
    /**
     * Volatile, so a definition swapped by updateDefinition is visible to the thread that next
     * runs execute or tabComplete.
     */
    private volatile CustomCommand definition;

    public DynamicCommand(CustomCommand definition, CommandExecutorService executorService) {
        // The name is fixed here and updateDefinition cannot change it.
        super(definition.getName());
        this.definition = definition;
        this.executorService = executorService;
        applyMetadata(definition);
    }

    /**
     * Null description becomes an empty string and null aliases become an empty list, so Bukkit
     * never receives null for either.
     */
    private void applyMetadata(CustomCommand def) {
        setDescription(def.getDescription() == null ? "" : def.getDescription());
        setAliases(def.getAliases() == null ? Collections.emptyList() : def.getAliases());
        // No Bukkit permission is bound; access is checked by the executor service.
        setPermission(null);
    }

    /**
     * Also resets the aliases on this object, but the command map keeps its old alias entries, so
     * CommandRegistry registers a new instance when the aliases change.
     */
    public void updateDefinition(CustomCommand newDefinition) {
        this.definition = newDefinition;
        applyMetadata(newDefinition);
    }

    public CustomCommand getDefinition() {
        return definition;
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String label, @NotNull String[] args) {
        // Always returns true, so Bukkit never prints a usage line; the executor service reports
        // any refusal or failure itself.
        executorService.execute(sender, definition, args);
        return true;
    }

    @NotNull
    @Override
    public List<String> tabComplete(@NotNull CommandSender sender, @NotNull String alias, @NotNull String[] args) {
        // Only the first argument is completed.
        if (args.length == 1 && definition.hasArgs()) {
            // Matching ignores case. With keys "home" and "hello", typing "Ho" suggests only
            // "home", and each key is returned in its stored case.
            String prefix = args[0].toLowerCase(Locale.ROOT);
            List<String> suggestions = new ArrayList<>();
            for (String key : definition.getArgs().keySet()) {
                if (key.toLowerCase().startsWith(prefix)) {
                    suggestions.add(key);
                }
            }
            return suggestions;
        }
        // Positions after the first argument, and commands without args, get no suggestions.
        return Collections.emptyList();
    }
}
