/*
 * Draws the header above the level rows, built from its layout page, and exposes the vipBox image
 * that PassContentPage returns from getVipBox. The layout bindings are refreshed each time the
 * header is resized, as when layoutAll sets its width.
 */
package bravarex;

import app.layout.json.BindingRegistry;
import layout.LayoutUtil;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.widget.ImageActor;

public class PassLvContentHead extends Group {
    BindingRegistry disposer = new BindingRegistry();
    public ImageActor vipBox;

    public PassLvContentHead() {
        setTransform(false);
        LayoutUtil.attachPage("ui_pages/actives/lorviDor/pageActpassLvContentBoxHead.json", this, this.disposer, true);
        this.vipBox = (ImageActor) findActor("vipBox");
    }

    @Override
    protected void sizeChanged() {
        this.disposer.refresh(this);
    }
}
