/*
 * A daemon thread reads standard input into a queue and adds "stop" once the input ends or fails.
 * The main loop ticks the server, then drains the queue, so every typed line runs on the main
 * thread between ticks. Each pass then sleeps only for what is left of its 50 ms. Each line is
 * split into at most three words before it is dispatched.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Stand-in for the server's console: starts a {@link Server} in a folder (the first argument, or
 * target/server), loads and enables the plugin, ticks 20 times a second on the main thread and runs
 * each line typed on standard input on that thread. "stop" or the end of the input stops it.
 */
public final class ServerConsole {

    private static final String HELP = "Type: console <line> | as <player> <line> | tab <console|player> <line>"
            + " | op <player> | perm <player> <node> | move <player> <x> <y> <z> | quit <player> | stop";

    private ServerConsole() {}

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        Server server = new Server(new File(args.length > 0 ? args[0] : "target/server"));
        server.echoTo(System.out);
        server.load();
        System.out.println(HELP);

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line.stripLeading());
                }
            } catch (IOException ignored) {
                // A closed input ends the session the same way as its end.
            }
            lines.add("stop");
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();

        while (true) {
            long next = System.currentTimeMillis() + 50;
            server.tick();
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (line.strip().equals("stop")) {
                    server.stop();
                    return;
                }
                try {
                    run(server, line);
                } catch (RuntimeException ex) {
                    ex.printStackTrace(System.out);
                }
            }
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
    }

    private static void run(Server server, String line) {
        String[] words = line.split(" +", 3);
        String rest = words.length > 2 ? words[2] : "";
        if (words.length < 2 && !words[0].isEmpty()) {
            System.out.println(HELP);
            return;
        }
        switch (words[0]) {
            case "" -> { }
            case "console" -> server.dispatchCommand(server.getConsoleSender(),
                    stripSlash(line.substring("console".length()).trim()));
            case "as" -> server.dispatchCommand(server.join(words[1]), stripSlash(rest));
            case "tab" -> {
                CommandSender sender = words[1].equalsIgnoreCase("console")
                        ? server.getConsoleSender() : server.join(words[1]);
                System.out.println("completions: " + server.tabComplete(sender, stripSlash(rest)));
            }
            case "op" -> server.join(words[1]).setOp(true);
            case "perm" -> server.join(words[1]).grant(rest);
            case "move" -> {
                Player player = server.join(words[1]);
                String[] xyz = rest.split(" +");
                server.move(player, new Location(server.getWorld(), Double.parseDouble(xyz[0]),
                        Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2]), 0, 0));
                System.out.println(player.getName() + " is at " + player.getLocation());
            }
            case "quit" -> {
                Player player = server.getPlayer(words[1]);
                if (player == null) {
                    System.out.println(words[1] + " is not online");
                } else {
                    server.quit(player);
                }
            }
            default -> System.out.println(HELP);
        }
    }

    private static String stripSlash(String commandLine) {
        return commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
    }
}
