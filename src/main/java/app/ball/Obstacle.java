package app.ball;

/**
 * An item placed on the board that holds the chains back while it is blocking (see
 * PlayController.hasActiveItem).
 */
public class Obstacle {
    // While true the chains are not pushed forward.
    public boolean blocking;
}
