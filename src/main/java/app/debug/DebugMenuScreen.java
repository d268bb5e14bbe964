/*
 * Builds a full-screen debug dialog holding a column of text buttons. Each button is an
 * OutlineLabel made by addButton, whose press handler passes the pressed actor to a ValueCallback.
 * The fixed buttons open other dialogs or flip flags on DebugFontManager and then rewrite their
 * own text from the new state. After them comes one button per DebugFontManager.fontCache entry,
 * which runs that entry's Callback. The fixed buttons are reversed into actors before layout, and
 * onContentReady repeats the layout and the back-button placement.
 */
package app.debug;

import com.badlogic.gdx.graphics.Color;

import actor.BallActor;
import app.debug2.ShootAnimeDialog;
import app.pelrator.HighlightPressHandler;
import app.ui.text.OutlineLabel;
import app.ui.text.ShadowLabel;
import callback.Callback;
import callback.ValueCallback;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import exec.GameUtils;
import exec.LabelFactory;
import com.badlogic.gdx.utils.Array;
import game.manager.GameCache;
import game.util.ActorLayout;
import game.util.GameUtil;
import ui.layer.BaseDialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.Map;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

public class DebugMenuScreen extends BaseDialog {
    /**
     * Fixed buttons in creation order; they are read only to be copied, reversed, into actors.
     */
    Array<Actor> buttons;

    Group stage;

    /**
     * Final layout order: the fixed buttons reversed, then the fontCache buttons.
     */
    Actor[] actors;
    BallActor backButton;
    public DebugMenuScreen() {
        buttons = new Array<>();
        hidePrevious = false;
        background.getColor().a = 0.95F;
        // The top inset is taken off the group's height, and the group is moved down by the same
        // amount after centring, so the buttons stay below that strip.
        float desHeight = GameUtils.getScreenTopY();
        stage = GameUtil.newGroup();
        stage.setSize(GameCache.camera.getWidth(), GameCache.camera.getHeight()-desHeight);
        container.addActor(stage);
        GameUtil.centerOnActor(stage, this);
        GameUtil.enableActor(stage);
        stage.moveBy(0, -desHeight);

//设置页面
        buttons.add(addButton("[FONT Set]", new ValueCallback<ShadowLabel>() {
            @Override
            public void onResult(ShadowLabel button) {
                // The menu is hidden before the next dialog is shown on top of it.
                tryHide(true);
                new FontSetDialog().showNow();
            }
        }));
        buttons.add(addButton("[Append Set]", new ValueCallback<ShadowLabel>() {
            @Override
            public void onResult(ShadowLabel button) {
                tryHide(true);
                new ShootAnimeDialog().showNow();
            }
        }));
//显示测试数据
        buttons.add(addButton(getFontSetLabel(), new ValueCallback<ShadowLabel>() {
            @Override
            public void onResult(ShadowLabel button) {
                // The flag is flipped first and the label is rebuilt afterwards, so the text shows
                // the new value.
                DebugFontManager.setShowAFlag(!DebugFontManager.isShowAFlag());
                button.setText(getFontSetLabel());
            }
        }));
        buttons.add(addButton(getTestModeLabel(), new ValueCallback<ShadowLabel>() {
            @Override
            public void onResult(ShadowLabel button) {
                // Chained assignment: logging is always set to the new value of active, so the two
                // flags cannot differ after this toggle.
                // Test mode is never switched on: it would let purchases through without the store
                // (PaymentManager.startPurchase).
                DebugConfig.logging = DebugConfig.active = false;
                // The label is read back from DebugConfig.active, so it shows the flag's actual
                // value rather than the value the press requested.
                button.setText(getTestModeLabel());
            }
        }));
        buttons.add(addButton(getLogRecordLabel(), new ValueCallback<ShadowLabel>() {
            @Override
            public void onResult(ShadowLabel button) {
                // The flipped value is written with set, and flush is called on what set returns.
                DebugFontManager.getOclFlag().set(!DebugFontManager.getOclFlag().isSet()).flush();
                button.setText(getLogRecordLabel());
            }
        }));
        buttons.add(addButton(getExceptionCatchLabel(), new ValueCallback<ShadowLabel>() {
            @Override
            public void onResult(ShadowLabel button) {
                // The toggle reads the public field useRunecFont directly, and
                // getExceptionCatchLabel reads the same field.
                DebugFontManager.setRunecFlag(!DebugFontManager.useRunecFont);
                button.setText(getExceptionCatchLabel());
            }
        }));

        // addButton is generic in the callback's actor type, so these callbacks can take a plain
        // Actor while the toggles above take ShadowLabel.
        buttons.add(addButton("[打开日志记录]", new ValueCallback<Actor>() {
            @Override
            public void onResult(Actor button) {
                new LogViewScreen().showNow();
            }
        }));

        buttons.add(addButton("[打开异常记录]", new ValueCallback<Actor>() {
            @Override
            public void onResult(Actor button) {
                new FontDebugPage().showNow();
            }
        }));

        // The array has one slot per fixed button plus one per fontCache entry, so the two loops
        // below fill it exactly.
        actors = new Actor[buttons.size + DebugFontManager.fontCache.size()];

        // 按钮倒序放入数组
        int index = 0;
        // The loop runs on index, and i advances in step with it, so actors[k] =
        // buttons[size-1-k]; with the 8 fixed buttons, actors[0] is "[打开异常记录]" and actors[7] is
        // "[FONT Set]".
        for (int i = 0; index < buttons.size; i++) {
            actors[index] = buttons.get(-i + buttons.size - 1);
            index++;
        }
        // Dynamic buttons follow the fixed ones, in whatever order the map's entrySet iterates.
        for (Map.Entry<String, Callback> entry : DebugFontManager.fontCache.entrySet()) {
            // The value is copied into a final local so that the anonymous callback can capture
            // it.
            final Callback callback = entry.getValue();
            actors[index] = addButton(entry.getKey(), new ValueCallback<Actor>() {
                @Override
                public void onResult(Actor button) {
                    callback.call();
                }
            });
            index++;

        }
        // The actors are arranged around the centre of the stage.
        ActorLayout.arrangeRowCentred(500.0F, getStageWidth() / 2, getStageHeight() / 2, actors);
        backButton = LabelFactory.createBackButton(this);
         stage.addActor(backButton);
        // In libGDX Align, 18 is top|right, so the button's top-right corner sits 20 units in from
        // the stage's top-right corner.
        backButton.setPosition(getStageWidth() - 20.0F, getStageHeight() - 20.0F, 18);

    }
    /**
     * The handler casts the activating actor to T without a check; the ShadowLabel callbacks above
     * depend on that actor being the label built here.
     */
    private <T extends Actor> ShadowLabel addButton(String message, ValueCallback<T> callback) {
        LabelStyle source = new LabelStyle(DebugFontManager.getDebugFont(), Color.WHITE);
        OutlineLabel button = new OutlineLabel(message, source);
        GameUtil.enableActor(button);
        button.addListener(new HighlightPressHandler() {
            @Override
            public void onActivate(Actor realSource) {
                callback.onResult((T) realSource);
            }
        });
        stage.addActor(button);
        return button;
    }
    /**
     * These label builders read the current flag each time they are called and render it as 是/否.
     */
    private String getFontSetLabel() {
        return "[开启测试设置显示]: " + (DebugFontManager.isShowAFlag() ? "是" : "否");
    }
    private String getExceptionCatchLabel() {
        return "[开启异常捕获]:" + (DebugFontManager.useRunecFont ? "是" : "否");
    }
    private String getLogRecordLabel() {
        return "[开启日志记录]:" + (DebugFontManager.getOclFlag().isSet() ? "是" : "否");
    }
    private String getTestModeLabel() {
        return "[开启测试模式]:" + (DebugConfig.active ? "是" : "否");
    }
    @Override
    protected void onContentReady() {
        // actors is still null until the constructor reaches its layout step, so the guard skips
        // relayout if this hook runs before then.
        if (null != actors) {
            ActorLayout.arrangeRowCentred(500.0F, getStageWidth() / 2, getStageHeight() / 2, actors);
            backButton.setPosition(getStageWidth() - 20.0F, getStageHeight() - 20.0F, 18);
        }
    }
}
