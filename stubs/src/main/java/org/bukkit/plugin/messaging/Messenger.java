package org.bukkit.plugin.messaging;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.plugin.Plugin;

/** Stand-in for the server API: the plugin channels each plugin may send on. */
public final class Messenger {

    private record Registration(Plugin plugin, String channel) { }

    private final Set<Registration> outgoing = new HashSet<>();

    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        outgoing.add(new Registration(plugin, channel));
    }

    public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
        return outgoing.contains(new Registration(plugin, channel));
    }
}
