package org.bukkit.event;

import org.bukkit.Bukkit;

/** Stand-in for the server API: removes a listener's handlers. */
public final class HandlerList {

    private HandlerList() {}

    public static void unregisterAll(Listener listener) {
        Bukkit.getPluginManager().unregisterAll(listener);
    }
}
