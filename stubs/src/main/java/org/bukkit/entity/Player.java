package org.bukkit.entity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the server API: a player on the server. What it is sent (chat, action bar, sounds,
 * plugin messages) is kept in {@link #received()} and echoed by the server.
 */
public final class Player implements CommandSender {

    /** A resource key: an optional namespace, then a path. */
    private static final String RESOURCE_KEY = "([a-z0-9_.-]+:)?[a-z0-9_./-]+";

    private final String name;
    private final UUID uniqueId;
    private final Set<String> permissions = new HashSet<>();
    private final List<String> received = new ArrayList<>();
    private final Spigot spigot = new Spigot();
    private Location location;
    private boolean op;

    public Player(String name, Location location) {
        this.name = name;
        // The offline-mode UUID comes from the name alone, so it is the same after a restart.
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getName() {
        return name;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location;
    }

    public void teleport(Location to) {
        location = to;
    }

    public boolean isOnline() {
        return Bukkit.getServer().getOnlinePlayers().contains(this);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** Grants a permission node, as a permissions plugin would. */
    public void grant(String node) {
        permissions.add(node);
    }

    @Override
    public boolean hasPermission(String node) {
        return op || permissions.contains(node);
    }

    @Override
    public void sendMessage(String message) {
        receive(message);
    }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        receive("[sound] " + sound.name());
    }

    public void playSound(Location at, String sound, float volume, float pitch) {
        if (!sound.matches(RESOURCE_KEY)) {
            throw new IllegalArgumentException("Not a resource key: " + sound);
        }
        receive("[sound] " + sound);
    }

    /** Sends on a channel that the plugin registered; the payload is read as its UTF strings. */
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        if (!Bukkit.getServer().getMessenger().isOutgoingChannelRegistered(source, channel)) {
            throw new IllegalArgumentException("Channel not registered: " + channel);
        }
        List<String> strings = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(message))) {
            while (in.available() > 0) {
                strings.add(in.readUTF());
            }
        } catch (IOException ex) {
            strings.add("<" + message.length + " bytes>");
        }
        receive("[" + channel + "] " + String.join(" ", strings));
    }

    /** The client's command tree is not modelled here, so there is nothing to resend. */
    public void updateCommands() {
    }

    public Spigot spigot() {
        return spigot;
    }

    /** Everything this player was sent, oldest first. */
    public List<String> received() {
        return received;
    }

    private void receive(String what) {
        received.add(what);
        Bukkit.getServer().echo(name, what);
    }

    /** Stand-in for the server API: the chat component side of a player. */
    public final class Spigot {

        public void sendMessage(ChatMessageType type, BaseComponent component) {
            receive("[" + type.name().toLowerCase().replace('_', ' ') + "] " + component.toPlainText());
        }
    }
}
