/*
 * Access modes for a command. fromString trims and upper-cases its input, e.g. " op " gives OP,
 * and returns PERMISSION for null or unrecognized text.
 */
package pl.drateren.simplecommands.permission;

/** Tryb zarządzania dostępem do komendy. */
public enum PermissionMode {
    EVERYONE,
    OP,
    PERMISSION;

    public static PermissionMode fromString(String raw) {
        if (raw == null) return PERMISSION;
        try {
            return PermissionMode.valueOf(raw.trim().toUpperCase());
        } catch (IllegalArgumentException ex) {
            return PERMISSION;
        }
    }
}
