package pl.drateren.simplecommands.execution;

import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

import pl.drateren.simplecommands.util.TextUtil;

/**
 * Odlicza sekundy (per jedna instancja na gracza) i na zakończenie wykonuje
 * {@code onComplete}. Pasek akcji aktualizowany co sekundę.
 *
 * <p>Gdy {@link #freeze} jest włączony, {@link PlayerMoveEvent} cofa gracza
 * na poprzednią pozycję, jeśli przesunął się na inny blok. Pasek akcji jest
 * wtedy odświeżany tylko przy faktycznej zmianie bloku.</p>
 */
public final class DelayTask extends BukkitRunnable implements Listener {

    private final Plugin plugin;
    private final Player player;
    private final UUID playerId;
    private final int totalSeconds;
    private final String messageTemplate;
    private final boolean freeze;
    private final Runnable onComplete;
    private final Runnable onCancel;

    private int remaining;
    private boolean cancelled;

    public DelayTask(Plugin plugin,
                     Player player,
                     int seconds,
                     String messageTemplate,
                     boolean freeze,
                     Runnable onComplete,
                     Runnable onCancel) {
        this.plugin = plugin;
        this.player = player;
        this.playerId = player.getUniqueId();
        this.totalSeconds = seconds;
        this.remaining = seconds;
        this.messageTemplate = messageTemplate;
        this.freeze = freeze;
        this.onComplete = onComplete;
        this.onCancel = onCancel;
    }

    /**
     * Registers the listener before scheduling, so the freeze works from the first tick. The bar
     * shows the full count at once. With seconds=3 it shows 3, then 2 and 1 after 20 and 40 ticks,
     * and completes at tick 60.
     */
    public void start() {
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
        sendActionBar();
        // Pierwsze odjęcie po 20 tickach, kolejne co 20 ticków (= 1 sekunda).
        runTaskTimer(plugin, 20L, 20L);
    }

    @Override
    public void run() {
        // If the player is offline, the task ends without calling onComplete or onCancel. Only the
        // onQuit path calls onCancel.
        if (cancelled || !player.isOnline()) {
            cleanup();
            return;
        }

        remaining--;
        // "<= 0" also covers seconds of 0 or less. Those complete on the first run, one second
        // after start.
        if (remaining <= 0) {
            // Czyść pasek akcji, ogłoś zakończenie.
            clearActionBar();
            // Cleanup runs before onComplete, so the timer and listeners are already gone if
            // onComplete throws or starts a new delay.
            cleanup();
            onComplete.run();
            return;
        }
        sendActionBar();
    }

    private void sendActionBar() {
        String text = messageTemplate
                .replace("{time}", String.valueOf(remaining))
                .replace("{total}", String.valueOf(totalSeconds));
        player.spigot().sendMessage(
                ChatMessageType.ACTION_BAR,
                new TextComponent(TextUtil.color(text))
        );
    }

    /** Pusty tekst — usuwa pasek akcji. */
    private void clearActionBar() {
        player.spigot().sendMessage(
                ChatMessageType.ACTION_BAR,
                new TextComponent("")
        );
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onMove(PlayerMoveEvent event) {
        if (!freeze || cancelled) return;
        if (!event.getPlayer().getUniqueId().equals(playerId)) return;

        Location from = event.getFrom();
        Location to = event.getTo();
        // Only block coordinates are compared below, so movement inside the same block passes.
        if (to == null) return;
        // Pozwala na rotację kamery, ale blokuje ruch w przestrzeni (x/y/z).
        if (from.getBlockX() != to.getBlockX()
                || from.getBlockY() != to.getBlockY()
                || from.getBlockZ() != to.getBlockZ()) {
            // Teleports back to the exact from location, including its yaw and pitch.
            event.setTo(from);
            // Lekkie przypomnienie graczowi (zamiast spamować chat — re-render paska).
            sendActionBar();
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        if (event.getPlayer().getUniqueId().equals(playerId)) {
            cancelDelay();
        }
    }

    /** Anuluje oczekiwanie (np. po wyjściu z serwera). Wywołuje onCancel, nie onComplete. */
    public void cancelDelay() {
        // Makes cancelDelay idempotent, so onCancel runs at most once per task.
        if (cancelled) return;
        cancelled = true;
        clearActionBar();
        cleanup();
        onCancel.run();
    }

    /**
     * Unregisters both onMove and onQuit, because unregisterAll removes every handler of this
     * listener.
     */
    private void cleanup() {
        try {
            cancel();
        } catch (IllegalStateException ignored) {
            // Zadanie mogło jeszcze nie być zaplanowane — bezpieczne do pominięcia.
        }
        HandlerList.unregisterAll(this);
    }
}
