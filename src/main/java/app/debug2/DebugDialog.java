/*
 * Builds a debug dialog from a JSON layout in which each setting box holds a "tfBox" placeholder
 * and a "btnSet" button. buildContent finds the boxes and puts a live TextField over each
 * placeholder, filled with the current stored value. It then binds handlers that parse the typed
 * text and write it to the level, star count, tags, Facebook binding, buyer flag or auto-AI
 * delays, or that start a test such as vibration or a reward animation. refresh reads those values
 * back into the fields. parentScreen, the settings dialog passed in, is refreshed as well when the
 * buyer flag changes. testFbSync shows a login dialog while a test login runs.
 */
package app.debug2;

import app.core.AdManager;
import app.core.LevelManager;
import app.core.UserManager;
import app.debug.DebugFontManager;
import app.debug.DebugMenuScreen;
import app.dialogs.LoginDialog;
import app.dialogs.RestartDialog;
import app.font.FontProvider;
import app.net.IdLoginHandler;
import app.net.NetManager;
import app.pelrator.HighlightPressHandler;
import app.scene.ScreenManager;
import app.scene3.MainStageScreen;
import app.ui.dialog.LevelStartDialog;
import app.ui.dialog.SettingDialog;
import app.ui2.BaseDialog;

import callback.ValueCallback;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import exec.GameUtils;
import exec.RewardAnimator;
import exec.VibrationUtil;

import game.manager.ResourceManager;
import game.util.ArgArrays;
import game.util.GameUtil;
import game.util.ParseUtil;

import item.ItemDatas;

import item2.AdType;

import ui.widget.ImageActor;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;

public class DebugDialog extends BaseDialog {
    Group dialogBox4;
    ImageActor closeButton3;
    Group levelSetBox;
    Group starSetBox;
    Group tagSetBox;
    Group levelOpenBox;
    Group addItemsBox;
    Group shakeTestBox;
    Group fbTestBox;
    Group buyerSetBox;
    Group autoFastSetBox;
    Group autoSlowSetBox;
    Group logButton;
    Group resetFontButton;

    TextField levelField;
    TextField starField;
    TextField tagField;
    TextField levelOpenField;
    TextField addItemsField;
    TextField shakeField;
    TextField fbTokenField;
    TextField buyerField;
    TextField autoFastField;
    TextField autoSlowField;
    SettingDialog parentScreen;

    public DebugDialog(SettingDialog parent) {
        this.parentScreen = parent;
    }

    /**
     * The layout must give each setting box a child named "btnSet"; the handler is attached to
     * that child, not to the box.
     */
    private void bindButton(Group parent, HighlightPressHandler l) {
        GameUtils.addActorListener((Group) parent.findActor("btnSet"), l);
    }

    /**
     * The initial value is turned into text with toString, so a null value throws a
     * NullPointerException here. The field is placed over the box's "tfBox" child.
     */
    private TextField createTextField(Group parent, Object text) {
        return createInputField(parent.findActor("tfBox"), text.toString());
    }

    @Override
    public String getLayoutPath() {
        return "ui_pages/main_stage/debug/page_dialog_debug.json";
    }

    @Override
    protected void buildContent() {
        autoHideEnabled = false;
        // Each box is looked up under "dialogBox". A name missing from the layout gives null, and
        // the later findActor call on that box then fails.
        dialogBox4 = (Group) findActor("dialogBox");
        closeButton3 = (ImageActor) dialogBox4.findActor("btnClose");
        levelSetBox = (Group) dialogBox4.findActor("boxLvSet");
        starSetBox = (Group) dialogBox4.findActor("boxStarSet");
        tagSetBox = (Group) dialogBox4.findActor("boxTagSet");
        levelOpenBox = (Group) dialogBox4.findActor("boxLvOpen");
        addItemsBox = (Group) dialogBox4.findActor("boxAddItems");
        shakeTestBox = (Group) dialogBox4.findActor("boxShakeTest");
        fbTestBox = (Group) dialogBox4.findActor("boxFBTest");
        buyerSetBox = (Group) dialogBox4.findActor("boxBuyerSet");
        autoFastSetBox = (Group) dialogBox4.findActor("boxAutoFastSet");
        autoSlowSetBox = (Group) dialogBox4.findActor("boxAutoSlowSet");

        // Fields are filled from the same sources that refresh uses. levelField and levelOpenField
        // both start at the current level, while the item and shake fields start empty.
        levelField = createTextField(levelSetBox, LevelManager.getCurrentLevelValue());
        starField = createTextField(starSetBox, AdType.Star.getCount());
        tagField = createTextField(tagSetBox, UserManager.getTags());
        levelOpenField = createTextField(levelOpenBox, LevelManager.getCurrentLevelValue());
        addItemsField = createTextField(addItemsBox, "");
        shakeField = createTextField(shakeTestBox, "");
        fbTokenField = createTextField(fbTestBox, UserManager.getPlayer().getUserId());
        // The buyer flag is shown as "true" or "false", and the buyer handler below accepts "true"
        // as one of its inputs.
        buyerField = createTextField(buyerSetBox, UserManager.getPlayer().isBuyer());
        autoFastField = createTextField(autoFastSetBox, DebugFontManager.getInstance().getAutoAiFastDelay().getValue());
        autoSlowField = createTextField(autoSlowSetBox, DebugFontManager.getInstance().getAutoAiSlowDelay().getValue());

        // These two buttons are direct children of the dialog box, so they are bound with
        // addActorListener instead of bindButton.
        logButton = (Group) dialogBox4.findActor("btnLog");
        resetFontButton = (Group) dialogBox4.findActor("btnResetFont");

        bindButton(levelSetBox, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                String str = levelField.getText();
                // The current level is passed as the fallback, so text such as "abc" leaves the
                // level as it is. The main stage screen is still shown afterwards.
                int level = ParseUtil.parseIntOr(str, LevelManager.getCurrentLevelValue());
                LevelManager.setCurrentLevel(level);
                ScreenManager.showScreen(MainStageScreen.class);
            }
        });
        bindButton(starSetBox, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                String str = starField.getText();
                AdType addType = AdType.Star;
                // The existing star count is the fallback, so input that does not parse writes
                // back the same count.
                int def = addType.getCount();
                int star = ParseUtil.parseIntOr(str, def);
                addType.setCount(star);
            }
        });
        bindButton(tagSetBox, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                String str = tagField.getText();
                // Tags are stored exactly as typed, including an empty string, before
                // NetManager.login is called.
                UserManager.setTags(str);
                NetManager.login();
            }
        });
        bindButton(levelOpenBox, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                // The level dialog is shown first and the level is selected afterwards; if the
                // text does not parse, level 1 is passed.
                LevelStartDialog levelPage = new LevelStartDialog();
                levelPage.show();
                String str = levelOpenField.getText();
                int lv = ParseUtil.parseIntOr(str, 1);
                levelPage.selectLevel(lv);
            }
        });
        bindButton(addItemsBox, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                String str = addItemsField.getText();
                // Text is parsed with ";" and "," as the two separators. A null or empty result
                // shows a message and returns, so the reward animation runs only with at least one
                // item.
                ItemDatas items = ItemDatas.parse(str, ";", ",");
                if (items == null || items.items.isEmpty()) {
                    GameUtils.showMessage("Item data parse failed!");
                    return;
                }
                RewardAnimator.show(null, null, items, null);
            }
        });
        bindButton(shakeTestBox, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                String str = shakeField.getText();
                // Text is read as comma-separated integers. A null or empty array clears the
                // field, one value goes to vibrate, and two or more (for example "100,200,300") go
                // to vibratePattern.
                int[] values = ArgArrays.splitInts(str, ",");
                if (values == null || values.length < 1) {
                    shakeField.setText("");
                    return;
                }
                if (values.length == 1) {
                    VibrationUtil.vibrate(values[0]);
                } else {
                    // The ints are widened one by one because vibratePattern takes a long array.
                    long[] array = new long[values.length];
                    for (int i = 0; i < array.length; i++) {
                        array[i] = values[i];
                    }
                    VibrationUtil.vibratePattern(array);
                }
            }
        });
        bindButton(fbTestBox, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                String text = fbTokenField.getText();
                // An empty field unbinds Facebook. Any other text is bound as the id under the
                // fixed name "TEST FB", and the sync test then runs with that id.
                if (GameUtil.isEmptyString(text)) {
                    UserManager.getPlayer().unbindFacebook();
                } else {
                    UserManager.getPlayer().bindFacebook(text, "TEST FB");
                    testFbSync(text);
                }
            }
        });
        bindButton(buyerSetBox, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                String text = buyerField.getText();
                // Only the exact strings "true" or "1" set the flag; anything else, including
                // "TRUE" or an empty field, clears it. Each branch acts only when the flag
                // actually changes, so pressing again shows no message and leaves the banner
                // alone.
                if ("true".equals(text) || "1".equals(text)) {
                    if (!UserManager.getPlayer().isBuyer()) {
                        UserManager.getPlayer().setBuyer(true);
                        // A buyer gets a pay amount of 400 and the banner hidden. Clearing the
                        // flag resets the amount to 0 and shows the banner again.
                        UserManager.getPlayer().setPayAmount(400);
                        GameUtils.showMessage("Set Buyer 400!");
                        AdManager.hideBannerIfNeeded();
                        // Both this dialog and the parent settings dialog are refreshed so that
                        // both show the new buyer state.
                        refresh();
                        parentScreen.refresh();
                    }
                } else {
                    if (UserManager.getPlayer().isBuyer()) {
                        UserManager.getPlayer().setBuyer(false);
                        UserManager.getPlayer().setPayAmount(0);
                        GameUtils.showMessage("Clear Buyer!");
                        AdManager.showBanner();
                        refresh();
                        parentScreen.refresh();
                    }
                }
            }
        });
        bindButton(autoFastSetBox, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                String text = autoFastField.getText();
                // Text that fails to parse gives the fixed fallback 0.25. The new value is flushed
                // in the same chain.
                DebugFontManager.getInstance().getAutoAiFastDelay().setValue(ParseUtil.parseFloatOr(text, 0.25f)).flush();
            }
        });
        bindButton(autoSlowSetBox, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                String text = autoSlowField.getText();
                // The slow delay falls back to the fixed 0.7 when the text does not parse.
                DebugFontManager.getInstance().getAutoAiSlowDelay().setValue(ParseUtil.parseFloatOr(text, 0.7f)).flush();
            }
        });
        GameUtils.addActorListener(logButton, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                // Each press creates and shows a new DebugMenuScreen.
                DebugMenuScreen debugScreen = new DebugMenuScreen();
                debugScreen.show();
            }
        });
        GameUtils.addActorListener(resetFontButton, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                DebugFontManager.clearFontSetting();
            }
        });

        // The close button is an ImageActor and not a box, so its listener is added directly.
        closeButton3.addListener(new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                close(true);
            }
        });
    }

    /**
     * The style uses the normal font, white text, cursor and selection images, and the cached
     * input background. The field takes the placeholder's size, is added to the placeholder's
     * parent as a sibling and is centred on it, so the placeholder stays in place behind it.
     */
    public TextField createInputField(Actor inputBox, String text) {
        TextFieldStyle style = new TextFieldStyle(FontProvider.getNormalFont(), Color.WHITE, GameUtil.loadTextureRegion("image/ui/set/edit_cursor.png"), GameUtil.loadTextureRegion("image/ui/set/edit_selected.png"), ResourceManager.getCache().getInputBackground());
        TextField input = new TextField(text, style);
        input.setSize(inputBox.getWidth(), inputBox.getHeight());
        inputBox.getParent().addActor(input);
        GameUtil.centerOnBounds(input, inputBox);
        return input;
    }

    /** Shows the current stored values again in every field, e.g. after the buyer flag changed. */
    public void refresh() {
        // Only fields with a stored source are reset. The item and shake fields keep whatever text
        // was typed.
        levelField.setText(String.valueOf(LevelManager.getCurrentLevelValue()));
        starField.setText(String.valueOf(AdType.Star.getCount()));
        tagField.setText(String.valueOf(UserManager.getTags()));
        levelOpenField.setText(String.valueOf(LevelManager.getCurrentLevelValue()));
        fbTokenField.setText(UserManager.getPlayer().getUserId());
        buyerField.setText(String.valueOf(UserManager.getPlayer().isBuyer()));
        autoFastField.setText(String.valueOf(DebugFontManager.getInstance().getAutoAiFastDelay().getValue()));
        autoSlowField.setText(String.valueOf(DebugFontManager.getInstance().getAutoAiSlowDelay().getValue()));
    }

    /**
     * A LoginDialog stays open while IdLoginHandler logs in with 3 as the first argument, the
     * current user id and the token "TESTTOKEN_" joined to the typed id.
     */
    protected void testFbSync(String fbid) {
        final LoginDialog loginPage = new LoginDialog();
        loginPage.show();
        new IdLoginHandler().login(3, UserManager.getPlayer().getUserId(), "TESTTOKEN_" + fbid, new ValueCallback<IdLoginHandler.LoginResult>() {
            public void onResult(IdLoginHandler.LoginResult result) {
                // Both outcomes close the login dialog. Only a result identical to
                // Success_UseOldData also shows the restart dialog.
                if (result.success == false) {
                    GameUtils.showDebugText("Sync Failed!");
                    loginPage.close(true);
                } else {
                    loginPage.close(true);
                    if (result == IdLoginHandler.LoginResult.Success_UseOldData) {
                        new RestartDialog().show();
                        GameUtils.showDebugText("Sync Ok! UseOldData");
                    } else {
                        GameUtils.showDebugText("Sync Ok! NewUser or UseNew");
                    }
                }
            }
        });
    }

}
