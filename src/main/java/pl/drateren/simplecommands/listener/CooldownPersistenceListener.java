/*
 * Saves cooldown state whenever any player leaves the server. The quit handler reads the cooldown
 * manager's snapshot on the thread that fires the event, then hands that map to an anonymous
 * BukkitRunnable that calls the repository's save asynchronously, keeping the save off the server
 * thread.
 */
package pl.drateren.simplecommands.listener;

import java.util.Map;
import java.util.UUID;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

import pl.drateren.simplecommands.execution.CooldownManager;
import pl.drateren.simplecommands.execution.CooldownRepository;

/**
 * Gdy gracz opuszcza serwer, asynchronicznie zapisuje migawkę wszystkich cooldownów.
 */
public final class CooldownPersistenceListener implements Listener {

    private final Plugin plugin;
    private final CooldownManager cooldownManager;
    private final CooldownRepository repository;

    public CooldownPersistenceListener(Plugin plugin,
                                       CooldownManager cooldownManager,
                                       CooldownRepository repository) {
        this.plugin = plugin;
        this.cooldownManager = cooldownManager;
        this.repository = repository;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // The snapshot is read here, before scheduling, and the task captures it; it holds every
        // command's cooldowns, not just the quitting player's.
        Map<String, Map<UUID, Long>> snapshot = cooldownManager.snapshot();
        new BukkitRunnable() {
            @Override
            public void run() {
                repository.save(snapshot);
            }
        }.runTaskAsynchronously(plugin);
    }
}
