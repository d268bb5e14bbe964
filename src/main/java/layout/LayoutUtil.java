/*
 * Static forwarder to UiHelper.attachPage that passes page, root, bindings and autoSize through
 * unchanged, so callers of either name build the same page.
 */
package layout;

import app.ui.UiHelper;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.layout.json.BindingRegistry;

/**
 * Layout-page loading under the name some pages use; same as UiHelper.attachPage.
 */
public class LayoutUtil {

    /** Builds the JSON page into root (see UiHelper.attachPage). */
    public static void attachPage(String page, Group root, BindingRegistry context, boolean autoSize) {
        UiHelper.attachPage(page, root, context, autoSize);
    }
}
