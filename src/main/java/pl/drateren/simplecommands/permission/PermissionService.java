/*
 * Decides whether a sender may use a custom command based on its permission mode. LuckPerms
 * presence is checked once in the constructor and is only reported through isLuckPermsPresent;
 * canUse never consults it.
 */
package pl.drateren.simplecommands.permission;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

import pl.drateren.simplecommands.model.CustomCommand;

/**
 * Centralna bramka dostępu do komend.
 *
 * Obecność LuckPerms jest jedynie wykrywana; tryb {@link PermissionMode#PERMISSION}
 * zawsze korzysta z natywnego {@link org.bukkit.command.CommandSender#hasPermission(String)} Bukkita.
 */
public final class PermissionService {

    private final boolean luckPermsPresent;

    public PermissionService() {
        this.luckPermsPresent = Bukkit.getPluginManager().getPlugin("LuckPerms") != null;
    }

    public boolean isLuckPermsPresent() {
        return luckPermsPresent;
    }

    public boolean canUse(CommandSender sender, CustomCommand command) {
        return switch (command.getPermissionMode()) {
            case EVERYONE  -> true;
            case OP        -> sender.isOp();
            case PERMISSION -> {
                String node = command.getPermission();
                // A null, empty or blank node grants access, so PERMISSION mode with the Builder's
                // default empty permission behaves like EVERYONE.
                yield node == null || node.isBlank() || sender.hasPermission(node);
            }
        };
    }
}
