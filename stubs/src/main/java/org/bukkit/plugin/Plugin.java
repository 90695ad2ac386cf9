package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

/** Stand-in for the server API: a plugin as the server and other plugins see it. */
public interface Plugin {

    File getDataFolder();

    void saveResource(String resourcePath, boolean replace);

    Logger getLogger();

    Server getServer();
}
