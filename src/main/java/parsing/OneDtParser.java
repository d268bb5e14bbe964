/*
 * Static-only factory: returns null for a null or empty token, and otherwise wraps the token
 * unchanged in a new entity.
 */
package parsing;

import oneentity.OneDtEntity;

/**
 * Turns a raw One DT token into its entity; null for a null or empty token.
 */
public final class OneDtParser {
    private OneDtParser() {
    }

    public static OneDtEntity parse(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        return new OneDtEntity(token);
    }
}
