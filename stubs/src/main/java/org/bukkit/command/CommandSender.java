package org.bukkit.command;

/** Stand-in for the server API: whoever can type a command and be answered. */
public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String name);

    boolean isOp();

    String getName();
}
