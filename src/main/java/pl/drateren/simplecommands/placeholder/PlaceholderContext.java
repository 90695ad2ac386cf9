package pl.drateren.simplecommands.placeholder;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** What a {@link Placeholder} resolves against: the sender who ran the command. */
public final class PlaceholderContext {

    private final CommandSender sender;

    public PlaceholderContext(CommandSender sender) {
        this.sender = sender;
    }

    public boolean isPlayer() {
        return sender instanceof Player;
    }

    /** Only for a player sender; callers check {@link #isPlayer()} first. */
    public Player getPlayer() {
        return (Player) sender;
    }
}
