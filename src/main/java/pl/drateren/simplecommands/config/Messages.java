/*
 * Holds the plugin's message templates by key plus a prefix. load fills them from a
 * configuration's messages section, falling back to the built-in defaults. raw returns a template
 * unchanged; format substitutes %name% placeholders, then prepends the prefix and colours the
 * result; send delivers a formatted message to a sender. Until load runs, every key falls back to
 * the missing-message text.
 */
package pl.drateren.simplecommands.config;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

import pl.drateren.simplecommands.util.TextUtil;

/**
 * Plugin messages, loaded from a configuration.
 * Supports {@code %placeholder%} substitution and the {@code prefix} shown before messages.
 */
public final class Messages {

    /**
     * Filled only by load, and replaced entirely on each call.
     */
    private final Map<String, String> messages = new HashMap<>();
    private String prefix = "";

    public void load(FileConfiguration config) {
        messages.clear();
        // Only keys present in defaults are read. Extra keys under messages in the config are
        // ignored, so a new message must also be added to defaults.
        Map<String, String> defaults = defaults();

        prefix = config.getString("prefix", "&8[&bSimpleCommands&8] ");
        for (Map.Entry<String, String> entry : defaults.entrySet()) {
            String value = config.getString("messages." + entry.getKey(), entry.getValue());
            messages.put(entry.getKey(), value);
        }
    }

    /** Returns a raw (unformatted) message template for the given key. */
    public String raw(String key) {
        // An unknown key yields a visible red text naming the key instead of null.
        return messages.getOrDefault(key, "&c[missing message: " + key + "]");
    }

    /** Formats a message with prefix + placeholders (%key%). */
    public String format(String key, String... replacements) {
        String text = raw(key);
        // Replacements are read as name/value pairs, and the i + 1 < length check drops a trailing
        // unpaired element. Example: format("cooldown", "seconds", "5") turns %seconds% into 5,
        // giving "Please wait 5s".
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            text = text.replace("%" + replacements[i] + "%", replacements[i + 1]);
        }
        // The prefix is joined before colouring so that its colour codes are translated together
        // with the message.
        return TextUtil.color(prefix + text);
    }

    public void send(CommandSender sender, String key, String... replacements) {
        sender.sendMessage(format(key, replacements));
    }

    public String getPrefix() {
        return TextUtil.color(prefix);
    }

    private static Map<String, String> defaults() {
        Map<String, String> m = new HashMap<>();
        m.put("no-permission", "&cYou don't have permission to use this command.");
        m.put("player-only", "&cThis command can only be used by a player.");
        m.put("cooldown", "&cPlease wait &e%seconds%s &cbefore using this again.");
        m.put("command-disabled", "&cThis command is currently disabled.");
        m.put("command-not-available-yet", "&cThis command is not available yet.");
        m.put("command-expired", "&cThis command's availability period has ended.");
        m.put("reload-success", "&aConfiguration reloaded. Loaded &e%count% &acommands.");
        m.put("create-success", "&aCreated command &e/%name%&a.");
        m.put("create-exists", "&cCommand &e%name% &calready exists.");
        m.put("create-usage", "&cUsage: &e/sc create <name> <command to run...>");
        m.put("delete-success", "&aDeleted command &e/%name%&a.");
        m.put("delete-not-found", "&cCommand &e%name% &cdoes not exist.");
        m.put("edit-usage", "&cUsage: &e/sc edit <name> <field> <value...>");
        m.put("edit-success", "&aChanged field &e%field% &aof command &e/%name%&a.");
        m.put("edit-unknown-field", "&cUnknown field: &e%field%&c. Available: &7%fields%");
        m.put("not-found", "&cCommand &e%name% &cdoes not exist.");
        m.put("list-header", "&7Defined commands (&e%count%&7):");
        m.put("list-entry", "&8- &e/%name% &7(%status%&7) &8\u00bb &7%description%");
        m.put("list-empty", "&7No commands defined yet. Create your first one: &e/sc create");
        m.put("status-enabled", "&aenabled");
        m.put("status-disabled", "&cdisabled");
        m.put("unknown-subcommand", "&cUnknown subcommand. Use &e/sc help&c.");
        m.put("unknown-arg", "&cUnknown argument &e%arg%&c. Available: &7%args%");
        m.put("delay-cancelled", "&cThe countdown was cancelled.");
        return m;
    }
}
