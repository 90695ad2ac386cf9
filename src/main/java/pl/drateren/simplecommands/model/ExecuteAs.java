package pl.drateren.simplecommands.model;

/** Kto wykonuje listę komend zdefiniowaną dla {@link CustomCommand}. */
public enum ExecuteAs {
    PLAYER,
    CONSOLE;

    /**
     * Matching ignores case and surrounding whitespace. Null or an unknown value such as "server"
     * falls back to PLAYER.
     */
    public static ExecuteAs fromString(String raw) {
        if (raw == null) return PLAYER;
        try {
            return ExecuteAs.valueOf(raw.trim().toUpperCase());
        } catch (IllegalArgumentException ex) {
            return PLAYER;
        }
    }
}
