package pl.drateren.simplecommands;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plugin in the stand-in server, loaded from its plugin.yml in a fresh server folder. */
abstract class ServerTest {

    static final String P = "[SimpleCommands] ";

    @TempDir
    File serverDir;
    Server server;
    ConsoleCommandSender console;
    /** The plugin's log lines, kept across restarts. */
    final List<String> log = new ArrayList<>();
    private final Handler logHandler = new Handler() {
        @Override public void publish(LogRecord record) { log.add(record.getMessage()); }
        @Override public void flush() { }
        @Override public void close() { }
    };

    @BeforeEach
    void start() throws Exception {
        server = new Server(serverDir);
        console = server.getConsoleSender();
        Logger.getLogger("SimpleCommands").addHandler(logHandler);
        server.load();
    }

    @AfterEach
    void stop() {
        server.stop();
        Logger.getLogger("SimpleCommands").removeHandler(logHandler);
    }

    void restart() throws Exception {
        stop();
        start();
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    File dataFile(String name) {
        return new File(serverDir, "plugins/SimpleCommands/" + name);
    }

    String read(String name) throws IOException {
        return Files.readString(dataFile(name).toPath());
    }

    void write(String name, String text) throws IOException {
        Files.createDirectories(dataFile(name).getParentFile().toPath());
        Files.writeString(dataFile(name).toPath(), text);
    }

    Player op(String name) {
        Player player = server.join(name);
        player.setOp(true);
        return player;
    }

    /** Creates a command as the console, then applies each "field value" edit. */
    void create(String name, String commandLine, String... edits) {
        type(console, "sc create " + name + " " + commandLine);
        for (String edit : edits) {
            type(console, "sc edit " + name + " " + edit);
        }
    }

    /** Types a command line as the sender, then returns what it was sent. */
    String type(CommandSender sender, String line) {
        server.dispatchCommand(sender, line);
        return said(sender);
    }

    /** What the sender was sent since the last look, a line each, colour codes stripped. */
    static String said(CommandSender sender) {
        List<String> received = sender instanceof Player player
                ? player.received() : ((ConsoleCommandSender) sender).received();
        String text = ChatColor.stripColor(String.join("\n", received));
        received.clear();
        return text;
    }
}
