/*
 * A sink for purchase status text; log by default just forwards to setStatusText, so an
 * implementation only needs to supply that.
 */
package app.purchase;

/**
 * Receives the purchase flow's status messages; a logged message becomes the current status text.
 */
public interface LogCallback
{
    void setStatusText(String message);

    default void log(String message)
    {
        setStatusText(message);
    }
}
