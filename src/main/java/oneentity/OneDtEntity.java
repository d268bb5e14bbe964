/*
 * Immutable wrapper around one token string, which is set at construction and only read after
 * that.
 */
package oneentity;

/**
 * A One DT token as received from the Ignite service.
 */
public class OneDtEntity {
    private final String token;

    public OneDtEntity(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "OneDtEntity{" + token + "}";
    }
}
