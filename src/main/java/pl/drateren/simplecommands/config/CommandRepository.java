/*
 * Keeps command definitions in an insertion-ordered map that mirrors commands.yml in the plugin's
 * data folder. load rebuilds the map from the file, copying the bundled default file first if none
 * exists, and turns each entry under the commands section into a CustomCommand. put and remove
 * change the map and then rewrite the whole file through save. Lookups lowercase the query with
 * Locale.ROOT, while load and put key entries by getName() as it is returned. serialize writes the
 * same key names that deserialize reads.
 */
package pl.drateren.simplecommands.config;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

import pl.drateren.simplecommands.model.CustomCommand;
import pl.drateren.simplecommands.model.ExecuteAs;
import pl.drateren.simplecommands.permission.PermissionMode;
import pl.drateren.simplecommands.util.TimeUtil;

/**
 * Loads and stores command definitions in {@code commands.yml}.
 *
 * <p>A malformed entry never takes down the whole plugin - it is logged and skipped.</p>
 */
public final class CommandRepository {

    private final Plugin plugin;
    private final File file;
    /**
     * Insertion order keeps the order the file had on load, and it is the order that all() and
     * save() follow.
     */
    private final Map<String, CustomCommand> commands = new LinkedHashMap<>();

    public CommandRepository(Plugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "commands.yml");
    }

    /** Loads all commands from disk, replacing whatever was in memory. */
    public void load() {
        // Cleared first so that a reload drops commands deleted from the file.
        commands.clear();
        if (!file.exists()) {
            // With replace set to false, the bundled commands.yml is copied only when no file
            // exists on disk.
            plugin.saveResource("commands.yml", false);
        }
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection root = yaml.getConfigurationSection("commands");
        if (root == null) {
            plugin.getLogger().info("No 'commands' section in commands.yml - starting with no commands.");
            return;
        }
        for (String name : root.getKeys(false)) {
            ConfigurationSection section = root.getConfigurationSection(name);
            // Non-section values directly under commands are skipped silently, with no warning.
            if (section == null) continue;
            // Any exception while building one entry is caught here, so only that entry is skipped
            // and logged with its message, without a stack trace; the rest still load.
            try {
                CustomCommand command = deserialize(name, section);
                // If two sections produce the same name, the later one replaces the earlier one in
                // the map.
                commands.put(command.getName(), command);
            } catch (Exception ex) {
                plugin.getLogger().log(Level.WARNING, "Skipped misconfigured command '" + name + "': " + ex.getMessage());
            }
        }
        plugin.getLogger().info("Loaded " + commands.size() + " commands.");
    }

    /** Persists all commands to disk. */
    public void save() {
        // A fresh YamlConfiguration is built each time, so the file is rewritten entirely from the
        // map and holds only what serialize writes.
        YamlConfiguration yaml = new YamlConfiguration();
        for (CustomCommand command : commands.values()) {
            serialize(yaml, command);
        }
        try {
            yaml.save(file);
        } catch (IOException ex) {
            // A failed write is logged but not rethrown, so the in-memory map keeps the change
            // even though the file does not.
            plugin.getLogger().log(Level.SEVERE, "Failed to save commands.yml", ex);
        }
    }

    public Optional<CustomCommand> get(String name) {
        // The query is lowercased before lookup, so Heal and HEAL both look up the key heal.
        return Optional.ofNullable(commands.get(name.toLowerCase(Locale.ROOT)));
    }

    public boolean exists(String name) {
        return commands.containsKey(name.toLowerCase(Locale.ROOT));
    }

    public Collection<CustomCommand> all() {
        // Returns a copy, so later put or remove calls do not change a collection a caller is
        // iterating.
        return new ArrayList<>(commands.values());
    }

    public int size() {
        return commands.size();
    }

    /** Adds or updates a command and immediately persists the change to disk. */
    public void put(CustomCommand command) {
        // Keyed the same way as load. Putting a command whose name already exists replaces it
        // while keeping its original position in the order.
        commands.put(command.getName(), command);
        save();
    }

    /** Removes a command and immediately persists the change to disk. */
    public Optional<CustomCommand> remove(String name) {
        CustomCommand removed = commands.remove(name.toLowerCase(Locale.ROOT));
        // The file is rewritten only when an entry was actually removed.
        if (removed != null) save();
        return Optional.ofNullable(removed);
    }

    // --- Deserialization ------------------------------------------------

    private CustomCommand deserialize(String name, ConfigurationSection s) {
        // Every field has a default, so a partial section still builds. For example, a command
        // named Heal with no permission key gets simplecommands.cmd.heal, and one with no
        // execute-as runs as PLAYER.
        return CustomCommand.builder(name)
                .enabled(s.getBoolean("enabled", true))
                .description(s.getString("description", ""))
                .permissionMode(PermissionMode.fromString(s.getString("permission-mode", "PERMISSION")))
                .permission(s.getString("permission", "simplecommands.cmd." + name.toLowerCase(Locale.ROOT)))
                .aliases(s.getStringList("aliases"))
                .cooldownSeconds(s.getLong("cooldown", 0))
                .executeAs(ExecuteAs.fromString(s.getString("execute-as", "PLAYER")))
                .commands(s.getStringList("commands"))
                .message(s.getString("message", ""))
                .availableFrom(TimeUtil.parse(s.getString("available-from", "")))
                .availableUntil(TimeUtil.parse(s.getString("available-until", "")))
                .soundBefore(s.getString("sound-before", ""))
                .soundAfter(s.getString("sound-after", ""))
                .delaySeconds(s.getInt("delay", 0))
                .delayMessage(s.getString("delay-message", "&eWait {time}s..."))
                .delayFreeze(s.getBoolean("delay-freeze", false))
                .args(deserializeArgs(s.getConfigurationSection("args")))
                .build();
    }

    // --- Serialization --------------------------------------------------

    private void serialize(YamlConfiguration yaml, CustomCommand c) {
        // Each command goes under commands.<name>., which is the section load iterates, so it
        // reads back under the same name.
        String base = "commands." + c.getName() + ".";
        yaml.set(base + "enabled", c.isEnabled());
        yaml.set(base + "description", c.getDescription());
        yaml.set(base + "permission-mode", c.getPermissionMode().name());
        yaml.set(base + "permission", c.getPermission());
        yaml.set(base + "aliases", new ArrayList<>(c.getAliases()));
        yaml.set(base + "cooldown", c.getCooldownSeconds());
        yaml.set(base + "execute-as", c.getExecuteAs().name());
        yaml.set(base + "commands", new ArrayList<>(c.getCommands()));
        yaml.set(base + "message", c.getMessage());

        // Optional fields are written only when set: times when positive and sounds when not
        // blank. The file then omits them, and load falls back to its defaults.
        if (c.getAvailableFrom() > 0) {
            yaml.set(base + "available-from", TimeUtil.format(c.getAvailableFrom()));
        }
        if (c.getAvailableUntil() > 0) {
            yaml.set(base + "available-until", TimeUtil.format(c.getAvailableUntil()));
        }
        if (!c.getSoundBefore().isBlank()) {
            yaml.set(base + "sound-before", c.getSoundBefore());
        }
        if (!c.getSoundAfter().isBlank()) {
            yaml.set(base + "sound-after", c.getSoundAfter());
        }
        // The delay message and freeze flag are written only together with a positive delay, so
        // with delay 0 they are left out of the file.
        if (c.getDelaySeconds() > 0) {
            yaml.set(base + "delay", c.getDelaySeconds());
            yaml.set(base + "delay-message", c.getDelayMessage());
            yaml.set(base + "delay-freeze", c.isDelayFreeze());
        }
        // Each arg becomes its own list under args., which is the layout deserializeArgs reads
        // back.
        if (c.hasArgs()) {
            for (Map.Entry<String, List<String>> entry : c.getArgs().entrySet()) {
                yaml.set(base + "args." + entry.getKey(), new ArrayList<>(entry.getValue()));
            }
        }
    }

    /**
     * Reads the {@code args} section: each key -> list of commands.
     * Keys are normalised to lowercase so lookups are case-insensitive.
     */
    private Map<String, List<String>> deserializeArgs(ConfigurationSection section) {
        // A missing args section yields an empty map rather than null.
        if (section == null) return Collections.emptyMap();
        Map<String, List<String>> args = new LinkedHashMap<>();
        for (String key : section.getKeys(false)) {
            List<String> cmds = section.getStringList(key);
            // Keys whose list is empty are dropped, so such an arg is never looked up.
            if (!cmds.isEmpty()) {
                // Keys that differ only in case collapse into one. For example, Give followed by
                // give keeps only the list of give.
                args.put(key.toLowerCase(Locale.ROOT), cmds);
            }
        }
        return args;
    }
}
