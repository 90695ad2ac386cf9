package pl.drateren.simplecommands.placeholder;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain, dependency-free engine for applying a list of {@link Placeholder}s to
 * a template string.
 *
 * <p>Substitution is single-pass: each placeholder is checked once per call,
 * and we skip ones that are not present in the template.
 */
public final class PlaceholderService {

    /**
     * Registration order is resolution order. A resolved value that contains another token is
     * replaced only if that token's placeholder is registered later. Duplicate keys mean the first
     * one wins.
     */
    private final List<Placeholder> placeholders = new ArrayList<>();

    public void register(Placeholder placeholder) {
        placeholders.add(placeholder);
    }

    public void registerAll(List<Placeholder> list) {
        placeholders.addAll(list);
    }

    /**
     * Apply all registered placeholders to {@code input} using the supplied
     * {@code ctx}. Tokens not registered are left untouched (verbatim).
     */
    public String apply(String input, PlaceholderContext ctx) {
        // Null or empty input is returned as is, without calling any placeholder.
        if (input == null || input.isEmpty()) return input;
        String out = input;
        for (Placeholder p : placeholders) {
            String token = "{" + p.key() + "}";
            // The check means resolve runs only for tokens that are present. replace then
            // substitutes every occurrence with that single resolved value.
            if (out.contains(token)) {
                out = out.replace(token, p.resolve(ctx));
            }
        }
        return out;
    }

    public List<String> applyAll(List<String> inputs, PlaceholderContext ctx) {
        List<String> out = new ArrayList<>(inputs.size());
        for (String s : inputs) out.add(apply(s, ctx));
        return out;
    }
}
