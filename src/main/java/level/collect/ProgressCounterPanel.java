/*
 * Builds a reward panel for a run of count steps: a background image chosen by count, a row of up
 * to five reward icons above it, and a badge near its bottom center. Two badge animations each end
 * in a caller's callback. Each icon carries what it stands for as its user object, and
 * getSlotImage exposes the icons by index.
 */
package level.collect;

import actions.CallAction;
import com.badlogic.gdx.math.Interpolation;
import exec.ActionFactory;
import game.util.ActorLayout;
import game.util.GameUtil;
import game.util.ParseUtil;
import item2.AdType;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import ui.widget.ImageActor;

public class ProgressCounterPanel extends Group {
    ImageActor icon;
    ImageActor badge;
    ImageActor[] images;

    public ProgressCounterPanel(int count) {
        float leftRight = 100;
        float topBottom = 50;
        float size = 80;

        // The background sets the panel's size, which the row and badge positions read afterwards.
        icon = GameUtil.newImage(getFirstImagePath(count));
        GameUtil.addAndSize(this, icon);

        images = new ImageActor[count];
        // Slots are filled from the top index down; a count of 3 gives GSProp1, GSProp2 and
        // GSProp3 in slots 0 to 2. Count must be at least 1, since slot 0 is always set.
        if (count >= 5) {
            images[4] = GameUtil.newImage(AdType.GSProp3.iconPath);
            images[4].setUserObject(AdType.GSProp3);
        }
        if (count >= 4) {
            images[3] = GameUtil.newImage("image/ui/icons/ty-kaishi-guidaohuixuanbiao.png");
            GameUtil.fitHeight(images[3], 72);
            images[3].setUserObject(71);
        }
        if (count >= 3) {
            images[2] = GameUtil.newImage(AdType.GSProp3.iconPath);
            images[2].setUserObject(AdType.GSProp3);
        }
        if (count >= 2) {
            images[1] = GameUtil.newImage(AdType.GSProp2.iconPath);
            images[1].setUserObject(AdType.GSProp2);
        }
        images[0] = GameUtil.newImage(AdType.GSProp1.iconPath);
        images[0].setUserObject(AdType.GSProp1);

        for (int i = 0; i < images.length; i++) {
            ImageActor img = images[i];
            GameUtil.fitWidth(img, size);
            addActor(img);
        }

        // The row is centered on the panel and sits 15 units above its top.
        ActorLayout.arrangeRowFit(leftRight, topBottom,
                getWidth() / 2, getHeight() + 15, images);

        badge = GameUtil.newImage(getSecondImagePath(count));
        addActor(badge);
        // Align 4 is bottom, so the badge's bottom center is placed 16 units above the panel's
        // bottom.
        badge.setPosition(getWidth() / 2, 16, 4);
    }

    public static String getFirstImagePath(int count) {
        // For count 3 this gives ls-zanshi3-1.png; getSecondImagePath gives the matching -2 image
        // used for the badge.
        return ParseUtil.formatEnglish("image/ui/actives/ls/ls-zanshi%d-%d.png", count, 1);
    }

    public static String getSecondImagePath(int count) {
        return ParseUtil.formatEnglish("image/ui/actives/ls/ls-zanshi%d-%d.png", count, 2);
    }

    public void playRewardAnimation(CallAction callback) {
        float x = getWidth() / 2;
        float y = 16;
        float startX = 100;
        float startY = 0;
        float duration = .3f;

        // The badge moves to its resting place, centered and 16 up, while turning 45° clockwise;
        // the callback runs after both finish.
        badge.addAction(Actions.sequence(
                Actions.parallel(
                        ActionFactory.wobble(startX, startY, x, y, duration, 4, Interpolation.sineOut),
                        Actions.rotateBy(-45, duration, Interpolation.sineOut)),
                callback)
        );
    }

    public ImageActor getSlotImage(int which) {
        // which must be in the range 0 to count-1.
        return images[which];
    }

    public void playExitAnimation(CallAction callback) {
        // A short squash plays first; then the badge turns 45° counterclockwise and moves toward a
        // point 100 left of and 100 above its current center.
        ScaleToAction scaleAction = Actions.scaleTo(1.05f, .95f, .1f);

        float x = badge.getX(1) - 100;
        float y = badge.getY(1) + 100;
        float duration = .3f;
        badge.addAction(Actions.sequence(
                scaleAction,
                Actions.parallel(
                        ActionFactory.wobble(0, 100, x, y, duration, 1, Interpolation.swingOut),
                        Actions.rotateBy(45, duration, Interpolation.swingOut),
                        Actions.scaleTo(1.f, 1.f, .2f)),
                callback)
        );
    }
}
