package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the server API: the server that runs here in place of a Paper server. It loads the
 * plugin that plugin.yml on the classpath describes, keeps the command map, players, listeners and
 * scheduler, and fires the events that players cause.
 */
public final class Server {

    private final File directory;
    private final World world = new World("world");
    private final CommandMap commandMap = new CommandMap();
    private final PluginManager pluginManager = new PluginManager();
    private final Messenger messenger = new Messenger();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    /** Online players by lower-cased name. */
    private final Map<String, Player> players = new LinkedHashMap<>();
    private JavaPlugin plugin;
    private PrintStream echo;

    public Server(File directory) {
        this.directory = directory;
        Bukkit.setServer(this);
    }

    /**
     * Loads the plugin as a server does: creates plugin.yml's main class with plugins/name/ as its
     * data folder, registers plugin.yml's commands (and name:label) and enables it.
     */
    @SuppressWarnings("unchecked")
    public JavaPlugin load() throws ReflectiveOperationException, IOException {
        Map<String, Object> description;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IllegalStateException("No plugin.yml on the classpath");
            }
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(directory, "plugins/" + name));
        pluginManager.addPlugin(name, plugin);
        Map<String, Map<String, Object>> commands =
                (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        commands.forEach((label, properties) -> {
            PluginCommand command = new PluginCommand(label, plugin);
            Object aliases = properties == null ? null : properties.get("aliases");
            if (aliases instanceof List<?> list) {
                command.setAliases(list.stream().map(String::valueOf).toList());
            } else if (aliases != null) {
                command.setAliases(List.of(aliases.toString()));
            }
            commandMap.register(name, command);
        });
        plugin.onEnable();
        return plugin;
    }

    /** Lets running asynchronous tasks finish, then disables the plugin. */
    public void stop() {
        scheduler.awaitAsync();
        if (plugin != null) {
            plugin.onDisable();
        }
    }

    /** Prints what senders receive to out, colour codes left out; tests leave it off. */
    public void echoTo(PrintStream out) {
        echo = out;
    }

    /** Called by a sender that received something. */
    public void echo(String who, String what) {
        if (echo != null) {
            echo.println(who + " <- " + what.replaceAll("\u00A7.", ""));
        }
    }

    public CommandMap getCommandMap() {
        return commandMap;
    }

    public Messenger getMessenger() {
        return messenger;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    /** The online player of that name, or null. */
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    /** The online player of that name; one who is offline joins first, at 0 64 0 in "world". */
    public Player join(String name) {
        return players.computeIfAbsent(name.toLowerCase(Locale.ROOT),
                key -> new Player(name, new Location(world, 0.5, 64, 0.5, 0, 0)));
    }

    /** The player leaves: PlayerQuitEvent fires while online, then the player is gone. */
    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.values().remove(player);
    }

    /** The player tries to move; PlayerMoveEvent fires and the player ends where its getTo() says. */
    public void move(Player player, Location to) {
        PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), to);
        pluginManager.callEvent(event);
        player.teleport(event.getTo());
    }

    /** Runs a line as typed (without '/'); a label that no command holds is answered so. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (commandMap.dispatch(sender, commandLine)) {
            return true;
        }
        sender.sendMessage("Unknown command: " + commandLine);
        return false;
    }

    public List<String> tabComplete(CommandSender sender, String partialLine) {
        return commandMap.tabComplete(sender, partialLine);
    }

    public World getWorld() {
        return world;
    }

    /** One tick: the scheduler's due tasks run. */
    public void tick() {
        scheduler.tick();
    }
}
