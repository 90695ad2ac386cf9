package pl.drateren.simplecommands.util;

import net.md_5.bungee.api.ChatColor;

/** Text helpers for what players are sent. */
public final class TextUtil {

    private TextUtil() {}

    /** Turns {@code &} colour and format codes (e.g. {@code &a}, {@code &l}) into {@code §} codes. */
    public static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
