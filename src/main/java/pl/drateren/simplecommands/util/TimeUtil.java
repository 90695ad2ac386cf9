package pl.drateren.simplecommands.util;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/** Tiny helpers for serialising a date/time as a readable string. */
public final class TimeUtil {

    /**
     * Minute precision means seconds are dropped, so a format followed by parse truncates the
     * value to the minute.
     */
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private TimeUtil() {}

    /**
     * Parse a local-timezone date/time string ({@code yyyy-MM-dd HH:mm}) into
     * an epoch-millisecond timestamp. Returns {@code 0} when the input is
     * blank or malformed.
     */
    public static long parse(String raw) {
        if (raw == null || raw.isBlank()) return 0L;
        try {
            LocalDateTime dt = LocalDateTime.parse(raw.trim(), FORMAT);
            // This uses the server's default zone, so changing that zone shifts how stored strings
            // map to instants.
            return dt.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (Exception ex) {
            // A malformed string returns 0, the same as blank input, so callers cannot tell the
            // two apart.
            return 0L;
        }
    }

    /** Format an epoch-millisecond value back to a string, or "" for non-positive values. */
    public static String format(long epochMillis) {
        // Returning "" for 0 mirrors parse, which turns a blank string into 0.
        if (epochMillis <= 0) return "";
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(epochMillis),
                ZoneId.systemDefault()).format(FORMAT);
    }
}
