/*
 * Turns an existing layout group into a card collection header. It finds the bar image, the label
 * and the icons, builds a progress bar over the bar image, and opens the card piece help page when
 * the group is pressed.
 */
package app.card.ui;

import com.badlogic.gdx.math.Vector2;
import app.layout.json.BindingRegistry;
import app.pelrator.HighlightPressHandler;
import app.ui.text.ShadowLabel;
import ui.widget.ImageActor;
import exec.GameUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.ProgressBar;

public class CardBarView {

    Group view;
    ImageActor barPic,cardIcon,cardPieceIcon;
    ShadowLabel lbBar;
    ProgressBar barBinder;
    public CardBarView(Group page,BindingRegistry binding) {
        view=page;
        barPic=(ImageActor) page.findActor("barPic");
        lbBar=(ShadowLabel) page.findActor("lbBar");
        cardIcon=(ImageActor) page.findActor("cardIcon");
        cardPieceIcon=(ImageActor) page.findActor("cardPieceIcon");

        barBinder= GameUtils.createHorizonEffect(barPic);
        // Registers the progress bar under the same binding as the bar image.
        binding.bind(barBinder, binding.getBinding(barPic));
        GameUtils.addActorListener(page,new HighlightPressHandler() {

            @Override
            public void onActivate(Actor actor) {
                new CardPieceHelpPage().showNow();
            }
        });
    }
    public Vector2 getPieceIcon(){
        return GameUtils.getCenterInStage(cardPieceIcon);
    }
    public Group getView() {
        return view;
    }
    
    public ImageActor getCardIcon(){
        return cardIcon;
    }

    public void setProgress(int count, int group,boolean instant) {
        lbBar.setText(GameUtils.formatRatio(count, group));
        // The bar target is the fraction collected, so 4 of 10 gives 0.4. The flag passed is the
        // inverse of instant.
        barBinder.setTarget((count*1f)/group,!instant);
    }

}
