/*
 * Shows the entries of the ".EXCEPTION_LOG" preference store as a scrollable column of outlined
 * text lines in the debug font, with a title and a clear button at the top. The constructor sizes
 * a root group below the screen top, wraps a list group in a ScrollBar and fills it through
 * loadEntries. loadEntries either shows an orange empty message or collects each entry's key and
 * value as two lines for layoutEntries to stack. Hiding does not dispose the page, because
 * disposeOnHide is off.
 */
package app.debug;

import actor.BallActor;

import app.pelrator.HighlightPressHandler;

import app.ui.text.OutlineLabel;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.Preferences;

import exec.GameUtils;
import exec.LabelFactory;
import com.badlogic.gdx.utils.Array;

import game.manager.GameCache;
import game.util.GameUtil;

import java.util.Map;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import ui.layer.BaseDialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import ui.widget.ScrollBar;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

public class FontDebugPage extends BaseDialog {

    Group  rootGroup;
    ScrollBar  scrollBar;
    Group listGroup;
    BallActor   titleLabel;
    Preferences exceptionLog = DebugFontManager.getExceptionLog();
    /**
     * Flat list of lines to show, alternating entry key and entry value; loadEntries appends to it
     * without clearing it.
     */
    Array<String> fontNames = new Array<>();

    public FontDebugPage() {
        disposeOnHide = false;
        background.getColor().a = 0.95f;
        float screenTop = GameUtils.getScreenTopY();
        rootGroup = GameUtil.newGroup();
        // The height leaves out the screen top inset, and the later moveBy shifts the centered
        // group down by the same amount.
        rootGroup.setSize(GameCache.camera.getWidth(),
                     GameCache.camera.getHeight() - screenTop);
        container.addActor(rootGroup);
        GameUtil.centerOnActor(rootGroup,
                               this);
        rootGroup.moveBy(0, -screenTop);
        listGroup = GameUtil.newGroup();
        scrollBar = new ScrollBar(listGroup);
        scrollBar.setSize(getWidth(),
                                 getHeight());
        rootGroup.addActor(scrollBar);
        GameUtil.centerOnActor(scrollBar,
                               rootGroup);
        // Entries are loaded before the title and clear button are added, so those are added to
        // rootGroup after the scroll bar and draw above it.
        loadEntries();
        titleLabel = LabelFactory.createTitleLabel(this);
        rootGroup.addActor(titleLabel);
        // Alignment 18 is libGDX Align.top | Align.right, so the title's top right corner sits 20
        // units in from the dialog's top right corner.
        titleLabel.setPosition(getWidth() - 20,
                                     getHeight() - 20,
                                     18);
        LabelStyle settings = new LabelStyle(DebugFontManager.getDebugFont(),
                                                               Color.WHITE);
        OutlineLabel clearBtn = new OutlineLabel("[清空]",
                                                               settings);
        rootGroup.addActor(clearBtn);
        // Alignment 20 is Align.right | Align.bottom, so the button's bottom right corner goes 20
        // units left of the title's left edge, level with the title's bottom.
        clearBtn.setPosition(titleLabel.getX() - 20,
                                   titleLabel.getY(),
                                   20);
        GameUtil.enableActor(clearBtn);
        clearBtn.addListener(new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                // The store is cleared and flushed before reloading, so loadEntries sees it empty
                // and shows the empty message.
                exceptionLog.clear();
                exceptionLog.flush();
                loadEntries();
            }
        });
    }

    private void loadEntries() {
        listGroup.clearChildren();
        listGroup.setSize(getWidth(),
                                 getHeight());
        if (exceptionLog.get().isEmpty()) {
            LabelStyle fontConfig = new LabelStyle(DebugFontManager.getDebugFont(),
                                                                         Color.WHITE);
            OutlineLabel emptyLabel = new OutlineLabel("没有记录",
                                                                     fontConfig);
            emptyLabel.setColor(Color.ORANGE);
            listGroup.addActor(emptyLabel);
            GameUtil.centerOnActor(emptyLabel,
                                   listGroup);
        } else {
            // Stored values of any type are shown through toString.
            for (Map.Entry<String, ?> entry : exceptionLog.get()
                                                               .entrySet()) {
                fontNames.add(entry.getKey());
                fontNames.add(entry.getValue().toString());
            }
            layoutEntries();
        }
    }

    private void layoutEntries() {
        listGroup.clearChildren();
        float ty     = 0;
        float maxW = listGroup.getWidth();
        for (String v : fontNames) {
            LabelStyle fontConfig = new LabelStyle(DebugFontManager.getDebugFont(),
                                                                         Color.WHITE);
            OutlineLabel debugText = new OutlineLabel(v,
                                                                     fontConfig);
            // The scale is 32 divided by baseSize, which is the font's line height for this
            // constructor; a 64-high line font is drawn at 0.5.
            debugText.setRelativeSize(32.0f);
            GameUtil.resizeToScreen(debugText);
            listGroup.addActor(debugText);
            debugText.setPosition(0,
                                        ty);
            ty = debugText.getTop() + 2;
            if (maxW < debugText.getWidth()) {
                maxW = debugText.getWidth();
            }
        }
        // The list group only ever grows to fit its lines, and the scroll bar then recomputes its
        // range from the new size.
        if (listGroup.getWidth() < maxW) {
            listGroup.setWidth(maxW);
        }
        if (listGroup.getHeight() < ty) {
            listGroup.setHeight(ty);
        }
        scrollBar.refreshScroll();
    }

    @Override
    protected void onContentReady() {
        // Places the title again once the dialog's final size is known, in the same way as the
        // constructor.
        titleLabel.setPosition(getWidth() - 20,
                                     getHeight() - 20,
                                     18);
    }
}
