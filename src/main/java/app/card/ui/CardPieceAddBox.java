package app.card.ui;

import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import ui.widget.ImageActor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class CardPieceAddBox extends Group {
    ImageActor pieceIcon;
    ShadowLabel lbCount;
    public CardPieceAddBox(int count) {
        UiHelper.attachPage("ui_pages/main_stage/card/pageBoxCardPieceAdd.json",this, null,true);
        pieceIcon=(ImageActor) findActor("pieceIcon");
        lbCount=(ShadowLabel) findActor("lbCount");
        // The label shows the count with a plus sign, e.g. 3 becomes "+3".
        lbCount.setText("+"+count);
        setAlign(1);
    }

    /** Sets the origin to the aligned point (Align bits), so scaling happens around it. */
    public void setAlign(int align) {
        setOrigin(align);
    }
}
