/*
 * Builds the no-ads hint panel from its layout and adds a flowing-light effect over it, sized from
 * the panel width and the screen width.
 */
package app.mimedex;

import app.ui.UiHelper;

import com.badlogic.gdx.scenes.scene2d.Group;

import effects.FlowLightsActor;

import game.util.GameUtil;

import com.badlogic.gdx.Gdx;

public class NoAdHintPage extends Group {
    Group panel;

    public NoAdHintPage() {
        panel = GameUtil.newGroup();
        UiHelper.attachPage("ui_pages/main_stage/shop/pageBoxNoAdHint.json", panel, null, true);
        GameUtil.addAndSize(this, panel);
        float fullSweep = getWidth() * 0.8f;
        // Doubled ratio of screen width to 720: a 1080-wide screen gives 3.0, so the first and
        // last arguments become 750 and 150.
        float scale = (Gdx.graphics.getWidth() / 720.0f) * 2.0f;
        addActor(new FlowLightsActor(this.panel, 250.0f * scale, scale * fullSweep, 50.0f * scale));
    }
}
