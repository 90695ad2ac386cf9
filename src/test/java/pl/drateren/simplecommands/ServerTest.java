package pl.drateren.simplecommands;

import java.io.File;
import java.util.List;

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

    @TempDir
    File serverDir;
    Server server;

    @BeforeEach
    void start() throws Exception {
        server = new Server(serverDir);
        server.load();
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /** Stops the server and starts a new one on the same folder. */
    void restart() throws Exception {
        stop();
        start();
    }

    File dataFile(String name) {
        return new File(serverDir, "plugins/SimpleCommands/" + name);
    }

    Player op(String name) {
        Player player = server.join(name);
        player.setOp(true);
        return player;
    }

    /** Types a command line as the sender, then returns what it was sent, colour codes stripped. */
    String type(CommandSender sender, String line) {
        server.dispatchCommand(sender, line);
        return said(sender);
    }

    /** What the sender was sent since the last look, one line each, colour codes stripped. */
    static String said(CommandSender sender) {
        List<String> received = sender instanceof Player player
                ? player.received() : ((ConsoleCommandSender) sender).received();
        String text = ChatColor.stripColor(String.join("\n", received));
        received.clear();
        return text;
    }
}
