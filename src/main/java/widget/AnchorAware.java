package widget;

import app.ui.layout.AnchorLayout;

/**
 * An actor that lays out its own children once an AnchorLayout has given it its size and
 * position.
 */
public interface AnchorAware {
    /**
     * Called by AnchorLayout after it has set the actor's size and position.
     */
    void onLayoutApplied(AnchorLayout layout);
}
