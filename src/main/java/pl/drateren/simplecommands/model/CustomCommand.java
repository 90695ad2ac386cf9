/*
 * Holds one command definition as an immutable value, built only through the nested Builder. The
 * Builder normalizes input as it is set: the name is lower-cased with Locale.ROOT, null strings
 * become empty, null enums fall back to defaults, negative numbers are clamped to zero and lists
 * are copied. The private constructor then copies the lists again and deep-copies the argument map
 * into an unmodifiable, order-preserving map. toBuilder feeds the current values back through the
 * same setters, so a modified copy passes the same normalization.
 */
package pl.drateren.simplecommands.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import pl.drateren.simplecommands.permission.PermissionMode;

/**
 * Niemutowalna definicja pojedynczej komendy.
 */
public final class CustomCommand {

    private final String name;
    private final boolean enabled;
    private final String description;
    private final PermissionMode permissionMode;
    /** Używany tylko gdy {@link #permissionMode} == {@link PermissionMode#PERMISSION}. */
    private final String permission;
    private final List<String> aliases;
    private final long cooldownSeconds;
    private final ExecuteAs executeAs;
    private final List<String> commands;
    /** Wiadomość wysyłana graczowi przy wykonaniu komendy. */
    private final String message;
    /** Ramy czasowe: 0 = brak granicy. */
    private final long availableFrom;
    /**
     * Both bounds are inclusive and compared against whatever value the caller passes to
     * isWithinTimeWindow.
     */
    private final long availableUntil;
    /** Dźwięki: pusty string = wyłączone. */
    private final String soundBefore;
    private final String soundAfter;
    /** Opóźnienie przed wykonaniem komend: 0 = brak opóźnienia. */
    private final int delaySeconds;
    /** Wiadomość pokazywana na pasku akcji co sekundę podczas odliczania. */
    private final String delayMessage;
    /** Czy zamrozić gracza podczas odliczania (cofa ruch, nie blokuje rotacji). */
    private final boolean delayFreeze;
    /** Zachowanie komendy w zależności od podanych argumentów. */
    private final Map<String, List<String>> args;

    private CustomCommand(Builder b) {
        this.name = b.name;
        this.enabled = b.enabled;
        this.description = b.description;
        this.permissionMode = b.permissionMode;
        this.permission = b.permission;
        // List.copyOf throws NullPointerException on null elements, so a list containing nulls
        // never reaches a built command.
        this.aliases = List.copyOf(b.aliases);
        this.cooldownSeconds = b.cooldownSeconds;
        this.executeAs = b.executeAs;
        this.commands = List.copyOf(b.commands);
        this.message = b.message;
        this.availableFrom = b.availableFrom;
        this.availableUntil = b.availableUntil;
        this.soundBefore = b.soundBefore;
        this.soundAfter = b.soundAfter;
        this.delaySeconds = b.delaySeconds;
        this.delayMessage = b.delayMessage;
        this.delayFreeze = b.delayFreeze;
        // The Builder keeps only a shallow copy of the map, so the inner lists may still be the
        // caller's; copying each one here freezes them. LinkedHashMap keeps the argument order as
        // given, and a null value list fails in List.copyOf.
        Map<String, List<String>> argsCopy = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : b.args.entrySet()) {
            argsCopy.put(e.getKey(), List.copyOf(e.getValue()));
        }
        this.args = Collections.unmodifiableMap(argsCopy);
    }

    public String getName() { return name; }
    public boolean isEnabled() { return enabled; }
    public String getDescription() { return description; }
    public PermissionMode getPermissionMode() { return permissionMode; }
    public String getPermission() { return permission; }
    public List<String> getAliases() { return aliases; }
    public long getCooldownSeconds() { return cooldownSeconds; }
    public ExecuteAs getExecuteAs() { return executeAs; }
    public List<String> getCommands() { return commands; }
    public String getMessage() { return message; }
    public long getAvailableFrom() { return availableFrom; }
    public long getAvailableUntil() { return availableUntil; }
    public String getSoundBefore() { return soundBefore; }
    public String getSoundAfter() { return soundAfter; }
    public int getDelaySeconds() { return delaySeconds; }
    public String getDelayMessage() { return delayMessage; }
    public boolean isDelayFreeze() { return delayFreeze; }
    public Map<String, List<String>> getArgs() { return args; }
    public boolean hasArgs() { return !args.isEmpty(); }

    /**
     * True when at least one bound is set; a zero bound counts as open.
     */
    public boolean hasTimeWindow() {
        return availableFrom > 0 || availableUntil > 0;
    }

    /** Sprawdza, czy podany moment mieści się w oknie czasowym. */
    public boolean isWithinTimeWindow(long now) {
        if (availableFrom > 0 && now < availableFrom) return false;
        if (availableUntil > 0 && now > availableUntil) return false;
        return true;
    }

    /**
     * Values are passed through the normal setters, so they are re-normalized. args() copies the
     * map, so edits to the returned builder never reach this instance.
     */
    public Builder toBuilder() {
        return new Builder(name)
                .enabled(enabled)
                .description(description)
                .permissionMode(permissionMode)
                .permission(permission)
                .aliases(aliases)
                .cooldownSeconds(cooldownSeconds)
                .executeAs(executeAs)
                .commands(commands)
                .message(message)
                .availableFrom(availableFrom)
                .availableUntil(availableUntil)
                .soundBefore(soundBefore)
                .soundAfter(soundAfter)
                .delaySeconds(delaySeconds)
                .delayMessage(delayMessage)
                .delayFreeze(delayFreeze)
                .args(args);
    }

    public static Builder builder(String name) {
        return new Builder(name);
    }

    /**
     * Defaults give an enabled command in PERMISSION mode with an empty node, run as PLAYER, with
     * no cooldown, delay, time window, sounds or argument handling.
     */
    public static final class Builder {
        private final String name;
        private boolean enabled = true;
        private String description = "";
        private PermissionMode permissionMode = PermissionMode.PERMISSION;
        private String permission = "";
        private List<String> aliases = Collections.emptyList();
        private long cooldownSeconds = 0L;
        private ExecuteAs executeAs = ExecuteAs.PLAYER;
        private List<String> commands = Collections.emptyList();
        private String message = "";
        private long availableFrom = 0L;
        private long availableUntil = 0L;
        private String soundBefore = "";
        private String soundAfter = "";
        private int delaySeconds = 0;
        /**
         * The {time} placeholder and the optional {total} are replaced by the countdown task with
         * the remaining and total seconds.
         */
        private String delayMessage = "&eWait {time}s...";
        private boolean delayFreeze = false;
        private Map<String, List<String>> args = Collections.emptyMap();

        private Builder(String name) {
            // A null name throws NullPointerException with the message "name"; lower-casing with
            // Locale.ROOT makes the result independent of the server's default locale.
            this.name = Objects.requireNonNull(name, "name").toLowerCase(Locale.ROOT);
        }

        public Builder enabled(boolean v) { this.enabled = v; return this; }
        public Builder description(String v) { this.description = v == null ? "" : v; return this; }
        public Builder permissionMode(PermissionMode v) {
            this.permissionMode = v == null ? PermissionMode.PERMISSION : v;
            return this;
        }
        public Builder permission(String v) { this.permission = v == null ? "" : v; return this; }
        public Builder aliases(List<String> v) {
            this.aliases = v == null ? Collections.emptyList() : List.copyOf(v);
            return this;
        }
        /**
         * Negative input is clamped, e.g. cooldownSeconds(-5) stores 0, which means no cooldown.
         */
        public Builder cooldownSeconds(long v) { this.cooldownSeconds = Math.max(0, v); return this; }
        public Builder executeAs(ExecuteAs v) { this.executeAs = v == null ? ExecuteAs.PLAYER : v; return this; }
        public Builder commands(List<String> v) {
            this.commands = v == null ? Collections.emptyList() : List.copyOf(v);
            return this;
        }
        public Builder message(String v) { this.message = v == null ? "" : v; return this; }
        public Builder availableFrom(long v) { this.availableFrom = Math.max(0, v); return this; }
        public Builder availableUntil(long v) { this.availableUntil = Math.max(0, v); return this; }
        public Builder soundBefore(String v) { this.soundBefore = v == null ? "" : v; return this; }
        public Builder soundAfter(String v) { this.soundAfter = v == null ? "" : v; return this; }
        public Builder delaySeconds(int v) { this.delaySeconds = Math.max(0, v); return this; }
        /**
         * Unlike the field default, null gives an empty message, so the countdown shows an empty
         * action bar.
         */
        public Builder delayMessage(String v) { this.delayMessage = v == null ? "" : v; return this; }
        public Builder delayFreeze(boolean v) { this.delayFreeze = v; return this; }
        /**
         * Null and empty input share one immutable empty map; otherwise a shallow copy is kept
         * until build() freezes the inner lists.
         */
        public Builder args(Map<String, List<String>> v) {
            if (v == null || v.isEmpty()) {
                this.args = Collections.emptyMap();
            } else {
                this.args = new LinkedHashMap<>(v);
            }
            return this;
        }

        public CustomCommand build() {
            return new CustomCommand(this);
        }
    }
}
