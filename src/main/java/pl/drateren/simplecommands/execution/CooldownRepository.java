/*
 * Reads and writes cooldowns.yml in the plugin's data folder. The file holds a cooldowns section
 * keyed by command name and then by player UUID string, with each value an expiry time in
 * milliseconds. load turns the file into nested maps, and save replaces the file with a given map;
 * this is the shape used by CooldownManager's snapshot and restore.
 */
package pl.drateren.simplecommands.execution;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Persists cooldowns to {@code cooldowns.yml} so they survive a server restart.
 */
public final class CooldownRepository {

    private final Plugin plugin;
    private final File file;

    public CooldownRepository(Plugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "cooldowns.yml");
    }

    /**
     * Loads persisted cooldowns. Returns an empty map if the file does not exist yet;
     * invalid UUIDs are logged and skipped.
     */
    public Map<String, Map<UUID, Long>> load() {
        Map<String, Map<UUID, Long>> result = new HashMap<>();
        // A missing file means there are no saved cooldowns, and nothing is created here.
        if (!file.exists()) return result;

        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection root = yaml.getConfigurationSection("cooldowns");
        if (root == null) return result;

        for (String command : root.getKeys(false)) {
            ConfigurationSection section = root.getConfigurationSection(command);
            if (section == null) continue;

            Map<UUID, Long> perPlayer = new HashMap<>();
            for (String rawUuid : section.getKeys(false)) {
                try {
                    // Expired timestamps are kept at this point; CooldownManager.restore drops
                    // them when they are applied.
                    perPlayer.put(UUID.fromString(rawUuid), section.getLong(rawUuid));
                } catch (IllegalArgumentException ex) {
                    plugin.getLogger().warning("Skipped invalid UUID in cooldowns.yml: " + rawUuid);
                }
            }
            // A command whose entries were all invalid UUIDs is left out of the result.
            if (!perPlayer.isEmpty()) {
                result.put(command, perPlayer);
            }
        }
        return result;
    }

    /** Writes the given snapshot (expiry timestamps keyed by command and player) to disk. */
    public synchronized void save(Map<String, Map<UUID, Long>> data) {
        // The method is synchronized, so concurrent saves write the file one at a time. The file
        // is rebuilt only from data, so an empty map leaves no cooldowns in it.
        YamlConfiguration yaml = new YamlConfiguration();
        data.forEach((command, perPlayer) -> perPlayer.forEach((uuid, until) ->
                yaml.set("cooldowns." + command + "." + uuid, until)));
        try {
            yaml.save(file);
        } catch (IOException ex) {
            plugin.getLogger().log(Level.SEVERE, "Failed to save cooldowns.yml", ex);
        }
    }
}
