package org.bukkit.event;

/** Stand-in for the server API: something that happened, passed to the listeners' handlers. */
public abstract class Event {
}
