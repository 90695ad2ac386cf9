package org.bukkit.event;

/** Stand-in for the server API: marks a class whose {@link EventHandler} methods take events. */
public interface Listener {
}
