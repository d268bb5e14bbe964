/*
 * Carries only the message of a failed request, and toString returns it so that log calls can
 * print the error directly.
 */
package app.http;

/** A failed request: a timeout or a non-2xx reply, with the text that describes it. */
public class NetError {
    private final String message;

    public NetError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
