package pl.drateren.simplecommands.placeholder;

/**
 * A single replaceable {@code {key}} token inside a message / console
 * command. Implementations are stateless; the {@link PlaceholderContext}
 * carries everything a placeholder might need.
 */
public interface Placeholder {
    /** The token name without the surrounding braces, e.g. {@code "player"}. */
    String key();

    /** Resolve the placeholder for this context. */
    String resolve(PlaceholderContext ctx);
}
