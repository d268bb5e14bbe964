/*
 * Lists every tag from DebugFontManager.getIgTags as a toggle label inside a scrollable group.
 * Pressing a label flips that tag with setIgTag and updates the label's text and shadow colour in
 * place. "[UnSelectAll]" enables every tag, then clears the list and rebuilds it. Tags are sorted,
 * and each label is stacked two units above the previous one.
 */
package app.debug;

import com.badlogic.gdx.graphics.Color;

import app.pelrator.HighlightPressHandler;
import app.ui.text.OutlineLabel;
import app.ui.text.ShadowLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import exec.GameUtils;
import exec.LabelFactory;
import com.badlogic.gdx.utils.Array;
import game.manager.GameCache;
import game.util.GameUtil;
import ui.layer.BaseDialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import java.util.Set;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

public class ExceptionFilterScreen extends BaseDialog {
    Group stage;
    Group listStage;
    ScrollPane scrollPane;

    public ExceptionFilterScreen() {
        disposeOnHide = false;
        background.getColor().a = 0.95f;
        float desHeight = GameUtils.getScreenTopY();
        stage = GameUtil.newGroup();
        stage.setSize(GameCache.camera.getWidth(), GameCache.camera.getHeight() - desHeight);
        container.addActor(stage);
        GameUtil.centerOnActor(stage, this);
        stage.moveBy(0, -desHeight);
        listStage = GameUtil.newGroup();
        // The list is filled before the ScrollPane wraps it, so the pane's first layout sees the
        // content.
        refresh();
        scrollPane = new ScrollPane(listStage);
        scrollPane.setSize(getStageWidth(), getStageHeight());
        stage.addActor(scrollPane);
        GameUtil.centerOnActor(scrollPane, stage);
        scrollPane.layout();
          Actor backButton = LabelFactory.createBackButton(this);
        stage.addActor(backButton);
        backButton.setPosition(getStageWidth() - 20.0F, getStageHeight() - 20.0F, 18);

        // 全部标签设为隐藏
        LabelStyle source = new LabelStyle(DebugFontManager.getDebugFont(), Color.WHITE);
        OutlineLabel extBtn = new OutlineLabel("[UnSelectAll]", source);
        extBtn.setShadowColor(Color.WHITE);
        extBtn.setRelativeSize(32);
        GameUtil.resizeToScreen(extBtn);
        stage.addActor(extBtn);
        // Align 20 is bottom|right, so the button's bottom-right corner sits 20 units left of the
        // back button, level with its bottom.
        extBtn.setPosition(backButton.getX() - 20, backButton.getY(), 20);
        GameUtil.enableActor(extBtn);
        extBtn.addListener(new HighlightPressHandler() {
            @Override
            public void onActivate(Actor realSource) {
                // Every tag is set to true, which getToggleText shows as 隐藏.
                for (String tag : DebugFontManager.getIgTags()) {
                    DebugFontManager.setIgTag(tag, true);
                }
                // The children are cleared first, because rebuildList only adds labels and would
                // otherwise stack a second set on top of the old one.
                listStage.clearChildren();
                rebuildList();
            }
        });
    }

    /**
     * Tags are copied into an Array and sorted in natural String order. Each label is placed at y
     * = fh, and fh then becomes the label's top + 2. With two 30-high labels: the first spans
     * 40..70, fh = 72; the second spans 72..102, fh = 104; adding 40 gives a needed height of 144.
     */
    private void rebuildList() {
        Set<String> tags = DebugFontManager.getIgTags();
        Array<String> ary = new Array<String>();
        for (String tag : tags) {
            ary.add(tag);
        }
        ary.sort();
        float fh = 40;
        for (String tag : ary) {
            Actor tlb = addItem(tag, fh);
            System.out.println("add lb:" + tag);
            fh = tlb.getTop() + 2;
        }
        fh += 40;
        // The height only ever grows here; refresh resets it to the stage height first.
        if (listStage.getHeight() < fh) {
            listStage.setHeight(fh);
        }
    }

    private void refresh() {
        listStage.setSize(getStageWidth(), getStageHeight());
        rebuildList();
    }

    private String getToggleText(String tag) {
        // An enabled tag shows 隐藏, a disabled one 显示.
        return ("[" + (DebugFontManager.isIgTagEnabled(tag) ? "隐藏" : "显示") + "] " + tag);

    }

    private ShadowLabel addItem(final String tag, float fh) {
        // isVisb is true when the tag is enabled, and that case gets a grey shadow.
        boolean isVisb = DebugFontManager.isIgTagEnabled(tag);
        LabelStyle source = new LabelStyle(DebugFontManager.getDebugFont(), Color.WHITE);
        final ShadowLabel item = new OutlineLabel(getToggleText(tag), source);
        if (isVisb) {
            item.setShadowColor(Color.GRAY);
        } else {
            item.setShadowColor(Color.WHITE);
        }
        item.setRelativeSize(40);
        GameUtil.resizeToScreen(item);
        listStage.addActor(item);
        item.setPosition(10, fh);
        GameUtil.enableActor(item);

        item.addListener(new HighlightPressHandler() {
            @Override
            public void onActivate(Actor realSource) {
                // The state is read before the flip, so the new colour is WHITE when the tag was
                // enabled and is now off. This matches the rule addItem uses.
                boolean isIgnor = DebugFontManager.isIgTagEnabled(tag);
                DebugFontManager.setIgTag(tag, !isIgnor);
                item.setText(getToggleText(tag));
                item.setShadowColor(isIgnor ? Color.WHITE : Color.GRAY);
            }
        });
        return item;
    }

    @Override
    protected void onContentReady() {

    }

}
