/*
 * Reads the text of DebugFontManager.getLogBuffer once, groups its lines into entries and shows
 * each visible entry as a label in a scroll pane. An entry is hidden when the tag between its
 * first two '|' separators is enabled in DebugFontManager's ignore tags. The filter button opens
 * ExceptionFilterScreen, and when that dialog finishes hiding, the same entries are laid out
 * again.
 */
package app.debug;

import com.badlogic.gdx.graphics.Color;

import actor.BallActor;
import app.pelrator.HighlightPressHandler;
import app.ui.text.OutlineLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import exec.GameUtils;
import exec.LabelFactory;
import com.badlogic.gdx.utils.Array;
import game.manager.GameCache;
import game.util.GameUtil;
import fenvatix.ShowHideCallback;
import ui.layer.BaseDialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import java.util.Scanner;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

/**
 * 日志查看界面。
 * 将缓存的调试日志按行展示，并提供返回按钮。
 */
public class LogViewScreen extends BaseDialog {
    /**
     * One element per log entry; lines without a separator are joined onto the previous entry.
     */
    Array<String> ary = new Array<String>();
    String logtxt;
    Group stage;
    Group listStage;
    ScrollPane scrollPane;
    BallActor backButton;

    public LogViewScreen() {
        disposeOnHide = false;
        background.getColor().a = 0.95f;
        float desHeight = GameUtils.getScreenTopY();
        stage = GameUtil.newGroup();
        stage.setSize(GameCache.camera.getWidth(), GameCache.camera.getHeight() - desHeight);
        container.addActor(stage);
        GameUtil.centerOnActor(stage, this);
        stage.moveBy(0, -desHeight);
        listStage = GameUtil.newGroup();

        scrollPane = new ScrollPane(listStage);
        scrollPane.setSize(getStageWidth(), getStageHeight());
        stage.addActor(scrollPane);
        GameUtil.centerOnActor(scrollPane, stage);
        // The log must be loaded after the scroll pane exists, because layoutLines calls
        // scrollPane.layout().
        loadLog();

        backButton = LabelFactory.createBackButton(this);
        stage.addActor(backButton);
        backButton.setPosition(getStageWidth() - 20.0F, getStageHeight() - 20.0F, 18);
        //filter log
        LabelStyle source = new LabelStyle(DebugFontManager.getDebugFont(), Color.WHITE);
        Actor extBtn = new OutlineLabel("[过滤]", source);
        stage.addActor(extBtn);
        extBtn.setPosition(backButton.getX() - 20, backButton.getY(), 20);
        GameUtil.enableActor(extBtn);
        extBtn.addListener(new HighlightPressHandler() {
            @Override
            public void onActivate(Actor realSource) {
                BaseDialog dialog = new ExceptionFilterScreen();
                dialog.showNow();
                // The listener is attached after showNow and fires on HideDone. listStage is
                // resized back to the stage size first, because layoutLines only ever enlarges it,
                // and this way a shorter filtered list can shrink it.
                dialog.addEvent(new ShowHideCallback(ShowHideCallback.ShowHideState.HideDone) {
                    @Override
                    public void onResult(BaseDialog actor) {
                        // 过滤设置关闭后重新排列日志行
                        listStage.setSize(getStageWidth(), getStageHeight());
                        LogViewScreen.this.layoutLines();
                    }
                });
            }
        });
    }

    private void loadLog() {
        listStage.setSize(getStageWidth(), getStageHeight());
        // With no buffer, an orange notice is centred and ary stays empty.
        if (DebugFontManager.getLogBuffer() == null) {
            LabelStyle source = new LabelStyle(DebugFontManager.getDebugFont(), Color.WHITE);
            Actor label = new OutlineLabel("未开启日志记录", source);
            label.setColor(Color.ORANGE);
            listStage.addActor(label);
            GameUtil.centerOnActor(label, listStage);
            return;
        }
        logtxt = DebugFontManager.getLogBuffer().toString();
        // 按行拆分，没有分隔符的行并入上一条日志
        Scanner scan = new Scanner(logtxt);
        while (scan.hasNextLine()) {
            String str = scan.nextLine();
            // The search starts at index 2, past the glyph. A line with no '|' from there on is
            // joined to the previous entry with a newline, which requires an earlier entry to
            // exist. For example, a "\tat x.y" line after "-12:43:05:042|app.Foo|boom" becomes
            // part of that entry.
            if (str.indexOf('|', 2) < 0) {
                ary.set(ary.size - 1, ary.get(ary.size - 1) + '\n' + str);
            } else {
                ary.add(str);
            }
        }
        scan.close();
        layoutLines();
    }

    /**
     * For "-12:43:05:042|app.Foo|boom", the first '|' is at 13 and the second at 21, so the tag
     * read is substring(14, 21) = "app.Foo". An entry with fewer than two separators is always
     * shown.
     */
    private boolean isLineHidden(String str) {
        int pos0 = str.indexOf('|', 2);
        if (pos0 < 0)
            return false;
        pos0++;
        int pos1 = str.indexOf('|', pos0);
        if (pos1 > 0) {
            return DebugFontManager.isIgTagEnabled(str.substring(pos0, pos1));
        }
        return false;
    }

    /**
     * Children are rebuilt from ary each time. Each entry is placed at y = fH, starting at 40,
     * with fH becoming the label's top + 2, so later entries sit higher. The group grows to the
     * widest label and the final height, and scrollPane.layout() makes the pane pick up the new
     * size.
     */
    private void layoutLines() {
        listStage.clearChildren();
        float fH = 40;
        float fW = listStage.getWidth();
        for (String item : ary) {
            if (isLineHidden(item)) {
                continue;
            }
            LabelStyle source = new LabelStyle(DebugFontManager.getDebugFont(), Color.WHITE);
            OutlineLabel label = new OutlineLabel(item, source);
            label.setRelativeSize(40);
            GameUtil.resizeToScreen(label);
            listStage.addActor(label);
            label.setPosition(0, fH);
            fH = label.getTop() + 2;
            if (fW < label.getWidth()) {
                fW = label.getWidth();
            }
        }
        if (listStage.getWidth() < fW) {
            listStage.setWidth(fW);
        }
        if (listStage.getHeight() < fH) {
            listStage.setHeight(fH);
        }
        scrollPane.layout();
    }

    @Override
    protected void onContentReady() {
        // Only the back button is re-anchored here; the filter button keeps the position set in
        // the constructor.
        backButton.setPosition(getStageWidth() - 20.0F, getStageHeight() - 20.0F, 18);

    }
}
