package pl.drateren.simplecommands.execution;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

import pl.drateren.simplecommands.config.Messages;
import pl.drateren.simplecommands.model.CustomCommand;
import pl.drateren.simplecommands.model.ExecuteAs;
import pl.drateren.simplecommands.permission.PermissionService;
import pl.drateren.simplecommands.placeholder.PlaceholderContext;
import pl.drateren.simplecommands.placeholder.PlaceholderService;
import pl.drateren.simplecommands.util.SoundUtil;
import pl.drateren.simplecommands.util.TextUtil;

/**
 * The heart of the plugin - executes custom commands, placeholders, sounds
 * and delay.
 *
 * <h3>Features</h3>
 * <ul>
 *   <li>Availability period (available-from / available-until)</li>
 *   <li>Sounds before and after execution</li>
 *   <li>Action delay with freeze option</li>
 *   <li>Subcommands (args) - {@code /cmd <arg> [args...]}</li>
 * </ul>
 */
public final class CommandExecutorService {

    private static final String COOLDOWN_BYPASS = "simplecommands.cooldown.bypass";

    private static final String BUNGEE_CHANNEL = "BungeeCord";

    // Thread-local: prevents infinite recursion when a command dispatches the same command again.
    private final ThreadLocal<Set<String>> executing = ThreadLocal.withInitial(HashSet::new);

    private final Plugin plugin;
    private final PermissionService permissionService;
    private final CooldownManager cooldownManager;
    private final PlaceholderService placeholderService;
    private final Messages messages;

    public CommandExecutorService(Plugin plugin, PermissionService permissionService,
                                  CooldownManager cooldownManager,
                                  PlaceholderService placeholderService, Messages messages) {
        this.plugin = plugin;
        this.permissionService = permissionService;
        this.cooldownManager = cooldownManager;
        this.placeholderService = placeholderService;
        this.messages = messages;
    }

    /**
     * Executes the given command on behalf of {@code sender}.
     * @param playerArgs arguments provided by the player (without the command name)
     */
    public void execute(CommandSender sender, CustomCommand command, String[] playerArgs) {
        // The checks run in a fixed order: enabled, time window, permission, sender type,
        // cooldown. Each one sends its own message and stops.
        if (!command.isEnabled()) {
            messages.send(sender, "command-disabled");
            return;
        }

        // Check availability period
        long now = System.currentTimeMillis();
        // A bound of 0 or less means no limit. Both ends are inclusive: now equal to from or until
        // is allowed.
        if (command.getAvailableFrom() > 0 && now < command.getAvailableFrom()) {
            messages.send(sender, "command-not-available-yet");
            return;
        }
        if (command.getAvailableUntil() > 0 && now > command.getAvailableUntil()) {
            messages.send(sender, "command-expired");
            return;
        }

        if (!permissionService.canUse(sender, command)) {
            messages.send(sender, "no-permission");
            return;
        }

        boolean isPlayer = sender instanceof Player;
        // PLAYER mode needs a player sender. Other modes let the console run the command.
        if (command.getExecuteAs() == ExecuteAs.PLAYER && !isPlayer) {
            messages.send(sender, "player-only");
            return;
        }

        // Cooldown only applies to players - console is not cooled down.
        if (isPlayer && command.getCooldownSeconds() > 0 && !sender.hasPermission(COOLDOWN_BYPASS)) {
            Player player = (Player) sender;
            // Holders of the bypass permission skip both this check and the apply() step below.
            long remaining = cooldownManager.getRemainingSeconds(command.getName(), player.getUniqueId());
            if (remaining > 0) {
                messages.send(sender, "cooldown", "seconds", String.valueOf(remaining));
                return;
            }
        }

        // Execution guard against recursion.
        Set<String> active = executing.get();
        // add() fails when the name is already running on this thread. This covers a direct loop,
        // a -> a, and an indirect one, a -> b -> a.
        if (!active.add(command.getName())) {
            plugin.getLogger().warning("Recursive execution of command '" + command.getName()
                    + "' detected - aborting to prevent an infinite loop.");
            return;
        }
        try {
            // Play sound before execution
            if (isPlayer && !command.getSoundBefore().isBlank()) {
                SoundUtil.play((Player) sender, command.getSoundBefore(), plugin.getLogger());
            }

            // Apply cooldown before executing the action.
            if (isPlayer && command.getCooldownSeconds() > 0 && !sender.hasPermission(COOLDOWN_BYPASS)) {
                // The cooldown starts before the argument is resolved, so an unknown argument
                // still starts it.
                cooldownManager.apply(command.getName(), ((Player) sender).getUniqueId(), command.getCooldownSeconds());
            }

            // Select commands: main or subcommand from args
            List<String> rawCommands = resolveCommands(sender, command, playerArgs);
            // Null means an unknown argument. An empty list is not null and simply dispatches
            // nothing.
            if (rawCommands == null) {
                // resolveCommands already sent an error message
                return;
            }

            // Handle delay
            if (isPlayer && command.getDelaySeconds() > 0) {
                Player player = (Player) sender;
                // The guard is lifted here because the callback runs after this method has
                // returned, outside the guard.
                active.remove(command.getName()); // the delayed task runs outside this guard

                PlaceholderContext ctx = new PlaceholderContext(sender);
                // Command placeholders are resolved now, when the task is scheduled. The message
                // is resolved only when the delay ends.
                List<String> toRun = placeholderService.applyAll(rawCommands, ctx);
                String msgText = command.getMessage();
                String soundAfter = command.getSoundAfter();

                new DelayTask(plugin, player, command.getDelaySeconds(),
                        command.getDelayMessage(), command.isDelayFreeze(),
                        () -> {
                            dispatch(player, command.getExecuteAs(), toRun);
                            if (!soundAfter.isBlank()) {
                                SoundUtil.play(player, soundAfter, plugin.getLogger());
                            }
                            if (msgText != null && !msgText.isBlank()) {
                                player.sendMessage(TextUtil.color(
                                        placeholderService.apply(msgText, new PlaceholderContext(player))));
                            }
                        },
                        () -> messages.send(player, "delay-cancelled")
                ).start();
                return;
            }

            // Execute immediately
            PlaceholderContext ctx = new PlaceholderContext(sender);
            List<String> toRun = placeholderService.applyAll(rawCommands, ctx);
            dispatch(sender, command.getExecuteAs(), toRun);

            // Play sound after execution
            if (isPlayer && !command.getSoundAfter().isBlank()) {
                SoundUtil.play((Player) sender, command.getSoundAfter(), plugin.getLogger());
            }

            // Send message to the player, if configured.
            if (command.getMessage() != null && !command.getMessage().isBlank()) {
                sender.sendMessage(TextUtil.color(placeholderService.apply(command.getMessage(), ctx)));
            }
        } finally {
            active.remove(command.getName());
        }
    }

    /** Resolves which command list to run based on the arguments provided by the player. */
    private List<String> resolveCommands(CommandSender sender, CustomCommand command, String[] playerArgs) {
        // Without defined args or given arguments, the main list runs.
        if (!command.hasArgs() || playerArgs == null || playerArgs.length == 0) {
            return command.getCommands();
        }
        // Only the first argument selects a list. For example, "/warp Spawn x" looks up "spawn".
        String argName = playerArgs[0].toLowerCase(Locale.ROOT);
        List<String> argCommands = command.getArgs().get(argName);
        if (argCommands != null) {
            return argCommands;
        }
        // Unknown argument - suggest available ones.
        String available = String.join(", ", command.getArgs().keySet());
        messages.send(sender, "unknown-arg", "arg", playerArgs[0], "args", available);
        return null;
    }

    /** Dispatches an already-placeholder-resolved list of commands to the appropriate executor. */
    private void dispatch(CommandSender sender, ExecuteAs executeAs, List<String> commands) {
        // CONSOLE runs as the console. Every other mode runs as the sender.
        CommandSender executor = executeAs == ExecuteAs.CONSOLE ? Bukkit.getConsoleSender() : sender;

        for (String cmd : commands) {
            if (cmd == null || cmd.isBlank()) continue;
            String trimmed = cmd.trim();

            // Recognize proxy connect shorthand: [server] / [connect]
            String proxyTarget = parseProxyConnect(trimmed);
            if (proxyTarget != null) {
                // A proxy action always uses the original sender, even in CONSOLE mode, because it
                // moves that player.
                connectToProxyServer(sender, proxyTarget);
                continue;
            }

            // Allow a leading '/', but don't require it - Bukkit.dispatchCommand expects it without '/'.
            String clean = trimmed.startsWith("/") ? trimmed.substring(1) : trimmed;
            Bukkit.dispatchCommand(executor, clean);
        }
    }

    /**
     * Detects the bracketed proxy-connect shorthand and returns the target server name.
     * Returns {@code null} if the command is not a proxy-connect action.
     * <p>Accepted forms: {@code [server] lobby} and {@code [connect] survival}.</p>
     */
    private String parseProxyConnect(String cmd) {
        // The tag is matched case-insensitively, while the server name keeps its case: "[Server]
        // Lobby" gives "Lobby".
        String lower = cmd.toLowerCase();
        for (String tag : new String[]{"[server]", "[connect]"}) {
            if (lower.startsWith(tag)) {
                // Everything after the bracketed tag is the server name; trim spaces.
                return cmd.substring(tag.length()).trim();
            }
        }
        return null;
    }

    /**
     * Moves the player to another server via the BungeeCord plugin-messaging
     * channel. Only valid for players - forwarding a server change to console is meaningless.
     */
    private void connectToProxyServer(CommandSender sender, String server) {
        if (!(sender instanceof Player)) {
            plugin.getLogger().warning("Proxy connect action requires a player - skipped (console cannot be moved).");
            return;
        }
        Player player = (Player) sender;
        // A tag with no server name does nothing.
        if (server.isBlank()) {
            return;
        }

        // The message is the "Connect" subchannel followed by the server name, both written with
        // writeUTF.
        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        out.writeUTF("Connect");
        out.writeUTF(server);
        player.sendPluginMessage(plugin, BUNGEE_CHANNEL, out.toByteArray());
    }
}
