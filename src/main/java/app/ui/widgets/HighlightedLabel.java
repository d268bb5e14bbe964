/*
 * Mirrors a source label as a styled copy with a flowing-light band drawn over it. While
 * autoUpdate is set, each act copies the source's current text and resizes the band to twice the
 * text height.
 */
package app.ui.widgets;

import app.ui.text.ShadowLabel;
import com.badlogic.gdx.scenes.scene2d.Group;
import effects.FlowLightsActor;
import exec.LabelFactory;
import game.util.GameUtil;

public class HighlightedLabel extends Group {

    public boolean autoUpdate = true;

    ShadowLabel source,label;
    FlowLightsActor bar;

    public HighlightedLabel(ShadowLabel original){
        source = original;

        // The copy takes its text, style, size, alignment, autoFit and font from the source once,
        // here.
        label = LabelFactory.create(original.getText().toString());

        // Shadow
        label.setShadowColor(GameUtil.rgbColor(253,215,33));
        label.setStyle(original.getStyle());

        label.innerColor = LabelFactory.defaultColor.cpy();

        label.borderWidth = 1;

        label.shadowColor = LabelFactory.defaultColor.cpy();
        label.offsetX = 2;
        label.offsetY = -2;

        label.setSize(original.getWidth(),original.getHeight());
        label.setAlignment(original.getAlignment());

        label.autoFit = original.autoFit;

        // font
        label.setFont(original.getFont());

        GameUtil.addAndSize(this,label);

        // The band is first sized from the label's height and later resized by updateBar.
        bar = new FlowLightsActor(label,60,label.getTextHeight() + label.getHeight() * 1.2f,50);
        bar.flowColor.set(254 / 255f,248 / 255f,59 / 255f,1f);

        addActor(bar);

        GameUtil.centerOnBounds(bar,label);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if(autoUpdate){
            syncLabel();
        }
    }

    public ShadowLabel getLabel() {
        return label;
    }

    /**
     * Can be called by hand to resync when autoUpdate is off.
     */
    public void syncLabel(){
        label.setText(source.getText());
        updateBar();
    }

    public void updateBar(){
        bar.boxLength = label.getTextHeight() * 2;
    }
}
