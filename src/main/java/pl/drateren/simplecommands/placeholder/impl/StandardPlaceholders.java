/*
 * Supplies the built-in placeholders as stateless Placeholder objects, each reading the player
 * from the context and falling back to a fixed value when the context has no player. One
 * coordinate class serves three keys through its axis string.
 */
package pl.drateren.simplecommands.placeholder.impl;

import java.util.List;

import org.bukkit.Location;

import pl.drateren.simplecommands.placeholder.Placeholder;
import pl.drateren.simplecommands.placeholder.PlaceholderContext;

/**
 * Built-in placeholders that ship with the plugin. New placeholders can be
 * added by listing them inside {@link #all()}.
 */
public final class StandardPlaceholders {

    private StandardPlaceholders() {}

    public static List<Placeholder> all() {
        // List.of gives an immutable list, which PlaceholderService.registerAll copies into its
        // own list; this order is the order apply substitutes tokens.
        return List.of(
                new PlayerPlaceholder(),
                new UuidPlaceholder(),
                new WorldPlaceholder(),
                new CoordinatePlaceholder("x"),
                new CoordinatePlaceholder("y"),
                new CoordinatePlaceholder("z")
        );
    }

    /* --------- player name ----------- */
    static final class PlayerPlaceholder implements Placeholder {
        @Override public String key() { return "player"; }
        @Override public String resolve(PlaceholderContext ctx) {
            // Non-player senders get the literal CONSOLE, so {player} never resolves to empty.
            return ctx.isPlayer() ? ctx.getPlayer().getName() : "CONSOLE";
        }
    }

    /* --------- player uuid ----------- */
    static final class UuidPlaceholder implements Placeholder {
        @Override public String key() { return "uuid"; }
        @Override public String resolve(PlaceholderContext ctx) {
            // Without a player the token is replaced by an empty string and simply disappears from
            // the text.
            return ctx.isPlayer() ? ctx.getPlayer().getUniqueId().toString() : "";
        }
    }

    /* --------- world name ------------ */
    static final class WorldPlaceholder implements Placeholder {
        @Override public String key() { return "world"; }
        @Override public String resolve(PlaceholderContext ctx) {
            return ctx.isPlayer() ? ctx.getPlayer().getWorld().getName() : "";
        }
    }

    /* --------- coordinates ----------- */
    static final class CoordinatePlaceholder implements Placeholder {
        private final String axis;
        CoordinatePlaceholder(String axis) { this.axis = axis; }
        @Override public String key() { return axis; }
        @Override public String resolve(PlaceholderContext ctx) {
            // Console contexts yield "0" for every axis.
            if (!ctx.isPlayer()) return "0";
            Location loc = ctx.getPlayer().getLocation();
            return switch (axis) {
                // getBlockX floors to the containing block, so x = -0.5 gives -1, not 0.
                case "x" -> Integer.toString(loc.getBlockX());
                case "y" -> Integer.toString(loc.getBlockY());
                case "z" -> Integer.toString(loc.getBlockZ());
                default -> "0";
            };
        }
    }
}
