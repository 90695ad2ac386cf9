package pl.drateren.simplecommands.execution;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-player cooldowns for custom commands.
 * Thread-safe: expiry timestamps are stored in concurrent maps.
 */
public final class CooldownManager {

    // commandName -> (playerUUID -> expiry timestamp, ms)
    private final Map<String, Map<UUID, Long>> cooldowns = new ConcurrentHashMap<>();

    /** Returns remaining seconds on cooldown (rounded up), or 0 if ready. */
    public long getRemainingSeconds(String commandName, UUID playerId) {
        // Expired entries are removed lazily, when they are read.
        Map<UUID, Long> perPlayer = cooldowns.get(commandName);
        if (perPlayer == null) return 0;
        Long until = perPlayer.get(playerId);
        if (until == null) return 0;
        long remainingMs = until - System.currentTimeMillis();
        if (remainingMs <= 0) {
            perPlayer.remove(playerId);
            return 0;
        }
        // The value is rounded up, so 1001 ms gives 2 and 1000 ms gives 1. The result is never 0
        // while time remains.
        return (remainingMs + 999) / 1000; // round up to full seconds
    }

    /** Starts a cooldown of the given length in seconds. */
    public void apply(String commandName, UUID playerId, long seconds) {
        // Non-positive lengths are ignored and leave any running cooldown unchanged.
        if (seconds <= 0) return;
        long until = System.currentTimeMillis() + seconds * 1000L;
        // This overwrites any earlier expiry for the player, including a longer one.
        cooldowns.computeIfAbsent(commandName, k -> new ConcurrentHashMap<>()).put(playerId, until);
    }

    /** Clears all cooldowns for a single command. */
    public void clear(String commandName) {
        cooldowns.remove(commandName);
    }

    /** Clears all cooldowns. */
    public void clearAll() {
        cooldowns.clear();
    }

    /** Returns a deep copy of all expiry timestamps that have not yet elapsed (for persistence). */
    public Map<String, Map<UUID, Long>> snapshot() {
        // The copy uses plain maps detached from the live ones. Expired entries are filtered out
        // and commands left with no entries are omitted.
        long now = System.currentTimeMillis();
        Map<String, Map<UUID, Long>> copy = new HashMap<>();
        cooldowns.forEach((command, perPlayer) -> {
            Map<UUID, Long> inner = new HashMap<>();
            perPlayer.forEach((uuid, until) -> {
                if (until > now) inner.put(uuid, until);
            });
            if (!inner.isEmpty()) copy.put(command, inner);
        });
        return copy;
    }

    /** Re-applies persisted cooldowns, dropping any entry that has already expired. */
    public void restore(Map<String, Map<UUID, Long>> data) {
        long now = System.currentTimeMillis();
        // Restored entries are merged into the existing ones without clearing them first. A
        // matching player entry is overwritten.
        data.forEach((command, perPlayer) -> perPlayer.forEach((uuid, until) -> {
            if (until > now) {
                cooldowns.computeIfAbsent(command, k -> new ConcurrentHashMap<>()).put(uuid, until);
            }
        }));
    }
}
