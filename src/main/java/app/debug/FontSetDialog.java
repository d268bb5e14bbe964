/*
 * Lets the user pick a system font for the debug font from a dialog defined in a JSON layout.
 * buildContent finds the named actors and wires the buttons: OK loads the name shown in lbFontName
 * through DebugFontManager and hides the dialog, the two online buttons open DebugOnlineFontPage
 * or delete its files, and close just hides. When the content is ready, the scroll bar is fitted
 * over listBox and filled with one clickable label per font name from FontCache's provider,
 * sorted; clicking a label only copies its name into lbFontName. Every hide opens a new
 * DebugMenuScreen.
 */
package app.debug;

import app.debug.font.DebugOnlineFontPage;
import app.font2.FontCache;
import app.font2.FontProvider;
import app.pelrator.HighlightPressHandler;
import app.ui.text.ShadowLabel;
import app.ui2.BaseDialog;

import exec.GameUtils;
import exec.LabelFactory;
import com.badlogic.gdx.utils.Array;

import game.util.GameUtil;

import java.util.Map;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import ui.widget.ImageActor;
import ui.widget.ScrollBar;

public class FontSetDialog extends BaseDialog {

    ImageActor  btnClose;
    Group dialogBox2;
    Group listBox;
    Group btnOk;
    Group  btnLoadOnlineFont;
    Group   btnClearOnlineFont;
    Group  listGroup;
    ScrollBar  scrollBar;
    ShadowLabel lbFontName;

    public FontSetDialog() {
        hidePrevious = false;
        disposeOnHide = true;
        autoHideEnabled = false;
    }

    @Override
    protected void buildContent() {
        dialogBox2 = findActor("dialogBox");
        GameUtil.enableActor(dialogBox2);
        GameUtils.resetPosition(actions,
                                dialogBox2);
        btnClose = dialogBox2.findActor("btnClose");
        lbFontName = dialogBox2.findActor("lbFontName");
        listBox = dialogBox2.findActor("listBox");
        btnOk = dialogBox2.findActor("btnOk");
        btnLoadOnlineFont = dialogBox2.findActor("btnLoadOnlineFont");
        btnClearOnlineFont = dialogBox2.findActor("btnClearOnlineFont");
        listGroup = GameUtil.newGroup();
        scrollBar = new ScrollBar(listGroup);
        // The scroll bar is added here but sized and placed only in onContentReady, once listBox
        // has its layout size.
        dialogBox2.addActor(scrollBar);
        GameUtils.addActorListener(btnOk,
                                   new HighlightPressHandler() {
                                       @Override
                                       public void onActivate(Actor actor) {
                                           // The shown text is passed as a single name; if it
                                           // matches no system font, loadFont falls back to the
                                           // normal game font.
                                           DebugFontManager.loadFontByName(lbFontName.getText()
                                                                                     .toString());
                                           tryHide(true);
                                       }
                                   });
        GameUtils.addActorListener(btnLoadOnlineFont,
                                   new HighlightPressHandler() {
                                       @Override
                                       public void onActivate(Actor actor) {
                                           new DebugOnlineFontPage().showNow();
                                       }
                                   });
        GameUtils.addActorListener(btnClearOnlineFont,
                                   new HighlightPressHandler() {
                                       @Override
                                       public void onActivate(Actor actor) {
                                           DebugOnlineFontPage.deleteOnlineFontFiles();
                                       }
                                   });
        btnClose.addListener(new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                tryHide(true);
            }
        });
    }

    private void populateFontList() {
        // Labels stack upward from y 10, each 40 high plus a 5 gap, so names sit at y 10, 55, 100
        // and so on.
        float ty = 10;
        FontProvider provider = FontCache.getProvider();
        if(provider != null) {
            final Map<String, String> map = provider.getFonts();
            Array<String>
                nameList           = new Array<String>();
            for(String fontName : map.keySet()) {
                nameList.add(fontName);
            }
            // Natural String order is case-sensitive, so names starting in uppercase come before
            // lowercase ones.
            nameList.sort();
            for(final String fontName : nameList) {
                ShadowLabel nameLabel = LabelFactory.createLabel(fontName);
                nameLabel.setSize(300,
                                            40);
                // 8 is Align.left, so names sit against the left side of their 300-wide label.
                nameLabel.setAlignment(8);
                nameLabel.setRelativeSize(36);
                GameUtil.enableActor(nameLabel);
                listGroup.addActor(nameLabel);
                nameLabel.setPosition(10,
                                           ty);
                ty += nameLabel.getHeight() + 5;
                nameLabel.addListener(new HighlightPressHandler() {
                    @Override
                    public void onActivate(Actor actor) {
                        // Each label captures its own final fontName, so a click writes that
                        // label's name.
                        lbFontName.setText(fontName);
                    }
                });
            }
        }
        // With no provider the list stays empty and is 15 high, from the starting 10 plus 5.
        listGroup.setWidth(scrollBar.getWidth());
        listGroup.setHeight(ty + 5);
    }

    @Override
    public String getLayoutPath() {
        return "ui_pages/main_stage/debug/page_dialog_debug_font_set.json";
    }

    @Override
    protected void onHideFinished() {
        super.onHideFinished();
        // A new debug menu is shown after every hide, whether the dialog was closed through OK or
        // close.
        new DebugMenuScreen().showNow();
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // The scroll bar is sized before populateFontList, because that method sets the list width
        // from the scroll bar's width.
        scrollBar.setSize(listBox.getWidth(),
                                 listBox.getHeight());
        scrollBar.setPosition(listBox.getX(),
                                 listBox.getY());
        populateFontList();
        scrollBar.refreshScroll();
    }
}
