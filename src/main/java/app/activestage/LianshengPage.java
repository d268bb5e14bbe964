/*
 * Builds a five-box progress panel from a layout file. A bar fills to a fixed fraction per stage,
 * a pointer label rides the bar's end, and the box for the reached stage swaps to its icon with a
 * particle effect following it. The constructor wires children and bindings, then calls
 * initProgress, which shows the capped win count without animation. Later showProgress calls can
 * animate, with highlightBox running after the bar's rate delay. applyBackgrounds swaps the panel
 * and glow textures as a set.
 */
package app.activestage;

import actions.CallAction;

import app.actor.PhysicsGroup;
import app.core.LevelProgress;
import app.layout.json.BindingRegistry;
import app.ui.UiHelper;
import app.ui.layout.AnchorLayout;
import app.ui.text.ShadowLabel;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import exec.GameUtils;

import game.config.MessageStrings;
import game.manager.ResourceManager;
import game.util.GameUtil;
import game.util.ParseUtil;

import ui.ProgressBar;
import ui.widget.ImageActor;

public class LianshengPage extends Group {
    Group boxPanel;
    ImageActor boxBg;
    ImageActor[] boxPics;
    ImageActor[] glowPics;
    Actor activeBox;
    ImageActor glow;

    Group barBox;
    ImageActor barPic;
    ProgressBar barProgress;
    Group pointerBox;
    ShadowLabel lbBar;

    Group titleBox;
    ImageActor btnHelp;
    PhysicsGroup particle;
    /**
     * Bar fill fraction per stage, indexed by stage minus one: stage 1 fills 0.017, stage 3 fills
     * 0.5 and stage 5 fills the whole bar. With five entries, showProgress reads stages 1 to 5.
     */
    float[] thresholds = {0.017f, 0.255f, 0.5f, 0.75f, 1f};
    BindingRegistry host;

    /**
     * Indices below 1 clamp to the first icon, which has no suffix, and 5 or more clamp to the
     * fifth. Between those, 3 gives ls-baoxiangicon3-1.png.
     */
    public static String getBoxIconPath(int index) {
        if (index < 1) {
            return "image/ui/actives/ls/ls-baoxiangicon1.png";
        }
        if (index >= 5) {
            return "image/ui/actives/ls/ls-baoxiangicon5-1.png";
        }
        return ParseUtil.formatEnglish("image/ui/actives/ls/ls-baoxiangicon%d-%d.png", index, 1);
    }

    public LianshengPage(BindingRegistry host) {
        // boxPics and glowPics are parallel arrays: slot i holds the layout's pic(i+1) and the
        // icon created for it.
        boxPics = new ImageActor[5];
        glowPics = new ImageActor[boxPics.length];
        setTransform(false);
        this.host = host;
        UiHelper.attachPage("ui_pages/game_stage/liansheng/pageBoxLianSheng.json", this, host, true);
        host.bind(this, AnchorLayout.alignCenter());
        boxPanel = this.findActor("Box");
        boxBg = boxPanel.findActor("boxbg");
        glow = boxPanel.findActor("beiguang");
        for (int i = 1; i <= 5; i++) {
            ImageActor img = boxPanel.findActor("pic" + i);
            boxPics[i - 1] = img;
            ImageActor icon = GameUtil.newImage(ParseUtil.formatEnglish("image/ui/actives/ls/ls-baoxiangicon%d-%d.png", i, 1));
            // Each icon goes just below its picN in draw order. It is placed with its
            // bottom-centre (Align.bottom) on picN's horizontal centre and bottom, then given
            // picN's layout binding so both move together.
            boxPanel.addActorBefore(img, icon);
            icon.setPosition(img.getX(1), img.getY(), 4);
            glowPics[i - 1] = icon;
            host.bind(icon, host.getBinding(img));
        }
        barBox = boxPanel.findActor("barBox");
        barPic = barBox.findActor("barPic");
        pointerBox = barBox.findActor("pointerBox");
        lbBar = pointerBox.findActor("lbBar");

        titleBox = boxPanel.findActor("titleBox");
        btnHelp = titleBox.findActor("btnHelp");
        // The bar pic is wrapped in a ProgressBar. Its rate of 0.2 is also the delay before
        // highlightBox and how long the pointer follows the fill in showProgress.
        barProgress = GameUtils.createHorizonEffect(barPic);
        barProgress.setRate(0.2f);
        host.bind(barProgress, host.getBinding(barPic));
        // pointerBox and glow are taken out of host's bindings. pointerBox is positioned by hand
        // in showProgress, and the particle is centred on glow just below.
        host.unbind(pointerBox, true);
        host.unbind(glow, false);
        particle = ResourceManager.getCurrent().loadEffect("image/effect/actives/ls/liansheng_daoju_particle_daiji");
        boxPanel.addActorBefore(glow, particle);
        GameUtil.centerOnBounds(particle, glow);
        // The particle starts paused and hidden; highlightBox only toggles its visibility.
        particle.setPaused(true);
        particle.setVisible(false);
        glow.setVisible(false);
        // keeps the particle centered on the highlighted box
        particle.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (activeBox != null) {
                    GameUtil.centerOnBounds(particle, activeBox);
                }
                // Returning false keeps this action attached, so the centring runs every frame.
                return false;
            }
        });
        initProgress();
    }

    private void initProgress() {
        showProgress(LevelProgress.getCappedWinCount(), false);
        GameUtils.showHintBubble(btnHelp, 700, 120, MessageStrings.firstTryHint);
    }

    /**
     * Negative stages are ignored. Stage 0 hides the bar and un-highlights every box. A positive
     * stage sets the label, moves the bar target to thresholds[stage-1] and highlights that box,
     * either at once or after the bar's rate when anim is true.
     */
    public void showProgress(final int stage, boolean anim) {
        if (stage < 0) {
            return;
        }
        if (stage == 0) {
            barBox.setVisible(false);
            highlightBox(stage);
        } else {
            barBox.setVisible(true);
            lbBar.setText(stage);
            this.barProgress.setTarget(this.thresholds[stage - 1], !anim);
            if (anim) {
                // With anim, the highlight waits for the bar's rate so the box lights as the fill
                // arrives.
                addAction(Actions.delay(this.barProgress.getRate(), new CallAction() {
                    public void invoke() {
                        LianshengPage.this.highlightBox(stage);
                    }
                }));
                // Re-reads the bar's scaled width every frame so the pointer tracks the growing
                // fill end, finishing once elapsed time exceeds the rate.
                pointerBox.addAction(new Action() {
                    float elapsed;

                    @Override
                    public boolean act(float delta) {
                        LianshengPage.this.pointerBox.setPosition(LianshengPage.this.barProgress.getWidth() * LianshengPage.this.barProgress.getScale(), 1);
                        this.elapsed += delta;
                        return this.elapsed > LianshengPage.this.barProgress.getRate();
                    }
                });
            } else {
                highlightBox(stage);
                pointerBox.setPosition(barProgress.getWidth() * barProgress.getScale(), 1);
            }
        }
    }

    /**
     * Only slot stage-1 shows its icon instead of its pic, and the particle is visible only when
     * such a slot exists. Stage 2 lights slot 1, while stage 0 matches none, so all pics show and
     * the particle stays hidden. activeBox is left unchanged when nothing matches.
     */
    protected void highlightBox(int stage) {
        this.particle.setVisible(false);
        for (int i = 0; i < boxPics.length; i++) {
            if (i == stage - 1) {
                boxPics[i].setVisible(false);
                glowPics[i].setVisible(true);
                particle.setVisible(true);
                activeBox = boxPics[i];
            } else {
                boxPics[i].setVisible(true);
                glowPics[i].setVisible(false);
            }
        }
    }

    /**
     * Modes 0, 1 and 2 select a background set; any other value keeps the current textures.
     */
    // Names the result dialogs use for the panel (LevelStartDialog uses the plain ones).

    /** Same as isVisible: the panel is shown for this level. */
    public boolean isShowing() {
        return isVisible();
    }

    /** Same as setVisible. */
    public void setActive(boolean active) {
        setVisible(active);
    }

    /** The panel's own height, by which the enter and exit slides move it. */
    public float getStageHeight() {
        return getHeight();
    }

    public void applyBackgrounds(int mode) {
        // boxBg and glow are always switched as a pair, so both textures come from the same set.
        switch (mode) {
            case 0:
                GameUtils.setImageTexture(this.boxBg, "image/ui/ingame/hint/ks-tishi-diban.png");
                GameUtils.setImageTexture(this.glow, "image/ui/actives/ls/ls-beiguang.png");
                break;
            case 1:
                GameUtils.setImageTexture(this.boxBg, "image/ui/icons/knms/ks-kntishi-diban2.png");
                GameUtils.setImageTexture(this.glow, "image/ui/icons/knms/ls-kn-beiguang.png");
                break;
            case 2:
                GameUtils.setImageTexture(this.boxBg, "image/ui/icons/cjkn/ks-cjkntishi-diban.png");
                GameUtils.setImageTexture(this.glow, "image/ui/icons/cjkn/ls-cjkn-beiguang.png");
                break;
        }
    }
}
