/*
 * Shows a help page whose steps appear one after another and which closes on a tap once the intro
 * has finished. The constructor staggers every child of stepGroup, then reveals the tap label,
 * while a transparent actor the size of the dialog takes the taps.
 */
package champion2;

import app.ui2.BaseDialog;
import app.pelrator.PressHandler;
import app.ui.text.ShadowLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class ChampionHelpDialog extends BaseDialog {
    public ChampionHelpDialog() {
        autoHideEnabled = false;

        final ShadowLabel tapLabel = (ShadowLabel) dialogBox.findActor("lbTap");
        Group stepGroup = (Group) dialogBox.findActor("stepGroup");

        // Bring in each step one after another, then show the tap label.
        float delay = 0;
        // Each child starts 0.2 s after the previous one: labels fade in from alpha 0, and other
        // actors scale up from 0. With three children the delays are 0, 0.2 and 0.4, and the loop
        // leaves delay at 0.6 for the tap label.
        for (Actor group : (Iterable<Actor>) stepGroup.getChildren()) {
            if (group instanceof Label) {
                group.getColor().a = 0;
                group.addAction(Actions.sequence(
                        Actions.delay(delay),
                        Actions.fadeIn(.2f)));
            }
            else {
                group.setScale(0);
                group.addAction(Actions.sequence(
                        Actions.delay(delay),
                        Actions.scaleTo(1, 1, .2f)));
            }
            delay += 0.2f;
        }
        tapLabel.setVisible(false);
        tapLabel.getColor().a = 0;
        tapLabel.addAction(Actions.sequence(
                Actions.delay(delay),
                Actions.visible(true),
                Actions.fadeIn(.1f)));

        Actor tapArea = new Actor();
        tapArea.setSize(getWidth(), getHeight());
        container.addActor(tapArea);

        // Taps are ignored while the tap label still runs its sequence, so the dialog cannot close
        // until that label has faded in.
        tapArea.addListener(new PressHandler() {
            @Override
            public void onActivate(Actor src) {
                if (tapLabel.hasActions())
                    return;

                close(true);
            }
        });
    }

    @Override
    protected void buildContent() {
        dialogBox = (Group) findActor("dialogBox");
    }

    @Override
    public String getLayoutPath() {
        return "ui_pages/actives/champion/pageDialogChampionHelp.json";
    }
}
