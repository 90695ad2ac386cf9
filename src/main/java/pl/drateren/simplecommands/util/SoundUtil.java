package pl.drateren.simplecommands.util;

import java.util.logging.Logger;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

/**
 * Safe helpers for the sound playback used by commands. A configured sound
 * name is resolved with {@link Sound#valueOf(String)}, which throws an
 * {@link IllegalArgumentException} on any name that is absent in the current
 * server version; here a wrong/missing name is logged and skipped instead.
 */
public final class SoundUtil {

    private SoundUtil() {}

    /**
     * Play the named sound to a player (at their location). Returns true if a
     * sound was played; false if the name was blank or not recognised
     * (a warning is logged in the latter case).
     */
    public static boolean play(Player player, String soundName, Logger logger) {
        // A null or blank name returns false without logging anything.
        if (soundName == null || soundName.isBlank()) return false;
        try {
            // Upper-casing and turning dots into underscores lets "entity.enderman.teleport" match
            // the ENTITY_ENDERMAN_TELEPORT constant.
            Sound sound = Sound.valueOf(soundName.toUpperCase().replace('.', '_'));
            player.playSound(player.getLocation(), sound, 1.0f, 1.0f);
            return true;
        } catch (IllegalArgumentException e) {
            // Also try the raw string as a resource key (e.g. minecraft:entity.enderman.teleport).
            try {
                // The fallback counts as success whenever this call does not throw. Any exception
                // here is reported as an invalid name.
                player.playSound(player.getLocation(), soundName.toLowerCase(), 1.0f, 1.0f);
                return true;
            } catch (Exception ex) {
                logger.warning("Invalid sound name '" + soundName + "' - skipping. "
                        + "Use /sc edit <cmd> sound-before ENTITY_ENDERMAN_TELEPORT (Bukkit enum) "
                        + "or minecraft:entity.enderman.teleport (namespaced).");
                return false;
            }
        }
    }
}
