package org.bukkit;

/** Stand-in for the server API: the sounds that the plugin suggests to admins. */
public enum Sound {
    ENTITY_ENDERMAN_TELEPORT,
    ENTITY_PLAYER_LEVELUP,
    BLOCK_NOTE_BLOCK_PLING,
    UI_BUTTON_CLICK
}
