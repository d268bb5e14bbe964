/*
 * Draws the backdrop of the pass content as a dark lower band and a light upper band, each split
 * into left and right halves, with overlay strips on every half and a strip on the right half. The
 * constructor looks up the named image actors after attaching the layout page. It hides the two
 * line images, which only lend their drawables to PassContentPage, and switches the overlays to
 * RepeatTextureBatch drawables. layoutBg sizes every piece from getWidth and getHeight, so it must
 * run after this group has its final size.
 */
package bravarex;

import exec.GameUtils;
import layout.LayoutUtil;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.texture.repeat.RepeatTextureBatch;
import ui.widget.ImageActor;

public class PassContentBg extends Group {

    ImageActor bgAppendLeftDark;

    ImageActor bgAppendLeftLight;

    ImageActor bgAppendRightDark;

    ImageActor bgAppendRightLight;

    ImageActor bgLeftDark;

    ImageActor bgLeftLight;

    ImageActor bgRightDark;

    ImageActor bgRightLight;

    ImageActor lineDark;

    ImageActor lineLight;

    ImageActor vipLight;

    public ImageActor getLineDark() {
        return this.lineDark;
    }

    public ImageActor getLineLight() {
        return this.lineLight;
    }

    public PassContentBg() {
        setTransform(false);
        LayoutUtil.attachPage("ui_pages/actives/lorviDor/pageActpassContentBg.json", this, null, true);
        this.bgLeftLight = (ImageActor) findActor("bgLeftLight");
        this.bgRightLight = (ImageActor) findActor("bgRightLight");
        this.bgLeftDark = (ImageActor) findActor("bgLeftDark");
        this.bgRightDark = (ImageActor) findActor("bgRightDark");
        this.lineLight = (ImageActor) findActor("lineLight");
        this.lineDark = (ImageActor) findActor("lineDark");
        this.vipLight = (ImageActor) findActor("vipLight");
        this.bgAppendLeftLight = (ImageActor) findActor("bgAppendLeftLight");
        this.bgAppendRightLight = (ImageActor) findActor("bgAppendRightLight");
        this.bgAppendLeftDark = (ImageActor) findActor("bgAppendLeftDark");
        this.bgAppendRightDark = (ImageActor) findActor("bgAppendRightDark");
        // These stay hidden; their drawables are read through getLineLight and getLineDark.
        this.lineLight.setVisible(false);
        this.lineDark.setVisible(false);
        // Each overlay keeps the region it got from the layout but draws it through
        // RepeatTextureBatch, because layoutBg stretches these actors to bounds that change with
        // the split.
        this.bgAppendLeftLight.setDrawable(new RepeatTextureBatch(GameUtils.getRegion(this.bgAppendLeftLight)));
        this.bgAppendRightLight.setDrawable(new RepeatTextureBatch(GameUtils.getRegion(this.bgAppendRightLight)));
        this.bgAppendLeftDark.setDrawable(new RepeatTextureBatch(GameUtils.getRegion(this.bgAppendLeftDark)));
        this.bgAppendRightDark.setDrawable(new RepeatTextureBatch(GameUtils.getRegion(this.bgAppendRightDark)));
        this.vipLight.setDrawable(new RepeatTextureBatch(GameUtils.getRegion(this.vipLight)));
    }

    /**
     * changeY is the split height from the bottom of this group: the dark halves fill 0 to changeY
     * and the light halves fill changeY to the top. With width 720, height 2000 and changeY 500,
     * each dark half is 360 by 500, each light half is 360 by 1500 starting at y 500, and the
     * right halves start at x 360.
     */
    public void layoutBg(float changeY) {
        this.bgLeftDark.setSize(getWidth() / 2.0f, changeY);
        this.bgRightDark.setSize(getWidth() / 2.0f, changeY);
        this.bgRightDark.setX(getWidth() / 2.0f);
        this.bgLeftLight.setSize(getWidth() / 2.0f, getHeight() - changeY);
        this.bgLeftLight.setPosition(0.0f, changeY);
        this.bgRightLight.setSize(getWidth() / 2.0f, this.bgLeftLight.getHeight());
        this.bgRightLight.setPosition(getWidth() / 2.0f, changeY);
        // The overlays copy bounds only after the base halves are placed, so they always match the
        // sizes just set.
        GameUtils.copyBoundsFrom(this.bgAppendLeftLight, this.bgLeftLight);
        GameUtils.copyBoundsFrom(this.bgAppendRightLight, this.bgRightLight);
        GameUtils.copyBoundsFrom(this.bgAppendLeftDark, this.bgLeftDark);
        GameUtils.copyBoundsFrom(this.bgAppendRightDark, this.bgRightDark);
        this.vipLight.setHeight(this.bgRightLight.getHeight());
        this.vipLight.setY(changeY);
        // Alignment 1 is centre, so the strip's middle sits at three quarters of the width, which
        // is the middle of the right half (540 for width 720).
        this.vipLight.setX((getWidth() / 4.0f) * 3.0f, 1);
    }
}
