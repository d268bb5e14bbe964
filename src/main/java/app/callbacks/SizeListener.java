/*
 * Listener told of a size change: float width and height plus int irW and irH.
 */
package app.callbacks;

public interface SizeListener {
    void onSizeChanged(float width, float height, int irW, int irH);
}
