package org.bukkit;

/** Stand-in for the server API: a world, known by its name. */
public final class World {

    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
