package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;

/** Stand-in for the server API: the server console, an op with every permission. */
public final class ConsoleCommandSender implements CommandSender {

    private final List<String> received = new ArrayList<>();

    @Override
    public void sendMessage(String message) {
        received.add(message);
        Bukkit.getServer().echo(getName(), message);
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    /** Every message this sender was sent, oldest first. */
    public List<String> received() {
        return received;
    }
}
