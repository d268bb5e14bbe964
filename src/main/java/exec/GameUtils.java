/*
 * Static helpers shared by game screens: time and ratio formatting, scene2d popups for player and
 * debug messages, actor coordinate conversion, image texture swaps, reward-badge display, gzip
 * round trips and Gson-based JSON loading. Several coordinate helpers write into and return the
 * shared GameUtil.tempVector, so a caller must read the result before the next such call. Debug
 * popups stack upward through the static debugMsgY, which each popup raises when created and
 * lowers once its fade-out ends. Message popups are added straight to App.stage and remove
 * themselves through their action sequences.
 */
package exec;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.core2.AppConfig;
import app.debug.Log;
import app.ralsatix.RalsaTix;
import border.GoldBorderPaint;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.graphics.Color;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import json.PropNaming;
import config.GameConst;
import app.ui.layout.AnchorLayout;
import core.App;
import core.Assets;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import app.ui.widgets.HintMessageBox;
import app.core.TouchCallbackManager;
import item2.AdType;
import item2.UnlockMode;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.ui.text.ShadowLabel;

import ui.layer.BaseDialog;
import ui.layer.BaseLayer;
import app.layout.json.BindingRegistry;
import app.level.LevelConfig;
import app.pelrator.PressHandler;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import app.actor.PhysicsGroup;
import com.badlogic.gdx.Gdx;
import item.ItemData;
import item.ItemDatas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import app.scene.SceneLayers;
import app.scene.ScreenManager;
import level.collect.LevelCollectItem;
import game.util.ArgArrays;
import game.util.ParseUtil;
import game.util.GameUtil;
import app.callbacks.SizeListener;
import ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Date;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import com.badlogic.gdx.utils.Array;

public class GameUtils {
    /**
     * Shared Gson used by loadJson; HTML escaping is off so characters such as < and = stay
     * literal, and field names are mapped through PropNaming.
     */
    public static final Gson gson = new GsonBuilder().disableHtmlEscaping().setFieldNamingStrategy(PropNaming.INSTANCE).create();
    public static final com.google.gson.JsonParser emptyJson = new com.google.gson.JsonParser();
    // Y position where the next stacked debug message is placed
    public static float debugMsgY = 10.0F;

    public static String formatMinutesSeconds(int value) {
        // e.g. 125 gives minutes 2 and rest 5, shown as 02:05; minutes are not capped, so 6000
        // gives 100:00.
        int minutes = value / 60;
        int rest = value % 60;
        return ParseUtil.formatEnglish("%02d:%02d", minutes, rest);
    }

    public static void showMessage(float delay, String text) {
        // The popup is a strip as wide as the stage and at least 128 high.
        Group box = GameUtil.newGroup();
        box.setSize(App.stage.getWidth(), 128.0F);
        GameUtil.disableActor(box);
        Actor background = GameUtil.createColorImage(Color.BLACK, box.getWidth(), box.getHeight());
        background.getColor().a = 0.6F;
        box.addActor(background);
        ShadowLabel label = Labels.createMessageLabel(text);
        label.setFontSize(46.0F);
        label.setWidth(box.getWidth() - 40.0F);
        label.setWrap(true);
        float prefHeight = label.getPrefHeight();
        // The label is 40 narrower than the box; when its wrapped height leaves less than 40 of
        // margin, box and background grow together.
        if (prefHeight > box.getHeight() - 40.0F) {
            box.setHeight(prefHeight + 40.0F);
            background.setHeight(box.getHeight());
        }
        box.addActor(label);
        GameUtil.centerOnActor(label, box);
        App.stage.addActor(box);
        // Align 1 centres the box on the stage.
        box.setPosition(App.stage.getWidth() / 2.0F, App.stage.getHeight() / 2.0F, 1);
        box.setVisible(false);
        // Hidden during the delay, then shown for 3 seconds, faded over 0.2 and taken off the
        // stage.
        box.addAction(Actions.sequence(Actions.delay(delay), Actions.visible(true), Actions.delay(3.0F), Actions.fadeOut(0.2F), Actions.removeActor()));
        Log.info(":UU", "Msg:" + text);
        // a touch anywhere dismisses the message early
        TouchCallbackManager.addTouchCallback(new SizeListener() {
            @Override
            public void onSizeChanged(float x, float y, int pointer, int button) {
                // A null parent means the message was already removed, so later touches do
                // nothing.
                if (box.getParent() == null) {
                    return;
                }
                // Clearing pending actions stops the timed sequence so that only the quick fade
                // and removal remain.
                box.clearActions();
                box.addAction(Actions.sequence(Actions.fadeOut(0.2F), Actions.removeActor()));
            }
        });
    }

    public static void showMessage(String text) {
        showMessage(0.0F, text);
    }

    public static void addActorListener(Actor node, EventListener listener) {
        // Groups are passed to GameUtil.enableActor before the listener is attached; other actors
        // only get the listener.
        if (node instanceof Group) {
            GameUtil.enableActor(node);
        }
        node.addListener(listener);
    }

    public static ItemDatas parseRanges(String[] parts, int from, int to) {
        try {
            ItemDatas rewards = new ItemDatas();
            // Reads id/count pairs starting at from while from <= to, so to is the index of the
            // last id, e.g. from 1 and to 3 read ids at 1 and 3 with counts at 2 and 4. Pairs with
            // a non-positive id or count are skipped, and any exception yields an empty ItemDatas.
            for (; from <= to; from += 2) {
                int id = ArgArrays.getInt(parts, from, 0);
                int count = ArgArrays.getInt(parts, from + 1, 0);
                if (id > 0 && count > 0) {
                    rewards.add(new ItemData(id, count));
                }
            }
            return rewards;
        } catch (Exception e) {
            e.printStackTrace();
            return new ItemDatas();
        }
    }

    public static ProgressBar createHorizonEffect(Image image) {
        // The image must use a TextureRegionDrawable, or the cast throws ClassCastException, and
        // it must have a parent.
        TextureRegion region = ((TextureRegionDrawable) image.getDrawable()).getRegion();
        ProgressBar sweep = new ProgressBar(region, ProgressBar.Orientation.Horizon);
        // The image is hidden and the ProgressBar is drawn right after it in the parent, with the
        // same size and centre.
        image.setVisible(false);
        image.getParent().addActorAfter(image, sweep);
        sweep.setSize(image.getWidth(), image.getHeight());
        GameUtil.centerOnBounds(sweep, image);
        sweep.setRate(0.8F);
        return sweep;
    }

    public static Array<TextureRegion> loadRegions(String[] paths) {
        // The array is pre-sized to paths.length, and regions come back in the order of paths.
        Array<TextureRegion> regions = new Array<>(paths.length);
        for (int i = 0; i < paths.length; i++) {
            regions.add(GameUtil.loadRegionByName(paths[i]));
        }
        return regions;
    }

    public static void resetPosition(BindingRegistry layout, Group group) {
        AnchorLayout params = layout.getBinding(group);
        // Bindings with zero top padding are left alone; any other top padding is replaced with
        // the current screen top before the layout is redone.
        if (params.paddingTop == 0.0F) {
            return;
        }
        params.paddingTop = getScreenTopY();
        layout.detachChildren(group.getParent());
    }

    public static PhysicsGroup createCollectEffect(Actor node) {
        // The particle is inserted just after node in its parent, centred on it, and set to remove
        // itself.
        PhysicsGroup particle = Assets.get().createParticle("image/ui/actives/txz/startoken-collect-lizi");
        node.getParent().addActorAfter(node, particle);
        GameUtil.centerOnBounds(particle, node);
        particle.setAutoRemove(true);
        return particle;
    }

    public static void copyBoundsFrom(Image target, Image source) {
        target.setSize(source.getWidth(), source.getHeight());
        target.setPosition(source.getX(), source.getY());
    }

    public static void setImageTexture(Image image, String path) {
        Drawable paint = image.getDrawable();
        // A nine-patch keeps its old border widths around the new region, a region drawable is
        // replaced outright, and any other drawable type is left unchanged.
        if (paint instanceof NinePatchDrawable) {
            NinePatch old = ((NinePatchDrawable) paint).getPatch();
            NinePatch patch = new NinePatch(GameUtil.loadRegionByName(path), (int) old.getLeftWidth(), (int) old.getRightWidth(), (int) old.getTopHeight(), (int) old.getBottomHeight());
            image.setDrawable(new NinePatchDrawable(patch));
        } else if (paint instanceof TextureRegionDrawable) {
            image.setDrawable(GameUtil.loadTextureRegion(path));
        }
    }

    public static void playFlyToAction(Actor node, Actor target, float offsetY) {
        // Node is moved onto the top screen layer while keeping its on-screen centre, then flies
        // to the centre of target.
        BaseLayer layer = ScreenManager.getTopScreen();
        Vector2 pos = GameUtil.tempVector;
        pos.set(node.getWidth() / 2.0F, node.getHeight() / 2.0F);
        node.localToActorCoordinates(layer, pos);
        layer.addActor(node);
        node.setPosition(pos.x, pos.y, 1);
        pos.set(target.getWidth() / 2.0F, target.getHeight() / 2.0F);
        target.localToActorCoordinates(layer, pos);
        // The end scale makes node as wide as target, e.g. 40 wide flying to an 80-wide target
        // scales to 2; height uses the same factor.
        float scale = target.getWidth() / node.getWidth();
        node.setOrigin(1);
        float x = pos.x;
        // offsetY shifts only the landing point.
        float y = pos.y + offsetY;
        float duration = GameConst.FLY_TIME;
        // Inside the RunnableAction below a bare "target" would be Action.target (the flying node).
        final Actor flyTarget = target;
        // Move and scale run in parallel; afterwards target is made visible and node is removed.
        node.addAction(Actions.sequence(Actions.parallel(Actions.moveToAligned(x, y, 1, duration, Interpolation.smooth), Actions.scaleTo(scale, scale, duration)), new RunnableAction() {
            @Override
            public void run() {
                flyTarget.setVisible(true);
            }
        }, Actions.removeActor()));
    }

    public static String formatDuration(long millis) {
        long seconds = millis / 1000L;
        long minutes = seconds / 60L;
        long hours = minutes / 60L;
        // From 24 hours on, only days and hours show, e.g. 90000000 ms is 25 h and gives 1d 01h.
        if (hours >= 24L) {
            long days = hours / 24L;
            long restHours = hours % 24L;
            return ParseUtil.formatEnglish("%dd %02dh", days, restHours);
        }
        long restSeconds = seconds % 60L;
        if (hours < 1L) {
            return ParseUtil.formatEnglish("%02d:%02d", minutes, restSeconds);
        }
        // e.g. 3599000 ms gives 59:59 in the branch above, while 3600000 ms reaches here with
        // hours 1 and gives 01:00:00.
        long restMinutes = minutes % 60L;
        return ParseUtil.formatEnglish("%02d:%02d:%02d", hours, restMinutes, restSeconds);
    }

    public static String formatDate(long millis) {
        // Date.toString follows the JVM default time zone.
        return new Date(millis).toString();
    }

    public static String formatHms(long millis) {
        // Hours are not wrapped at 24, e.g. 90000000 ms gives 25:00:00.
        long seconds = millis / 1000L;
        long minutes = seconds / 60L;
        long hours = minutes / 60L;
        long restMinutes = minutes % 60L;
        long restSeconds = seconds % 60L;
        return ParseUtil.formatEnglish("%02d:%02d:%02d", hours, restMinutes, restSeconds);
    }

    public static String formatMs(long millis) {
        // Minutes are not wrapped at 60, e.g. 3600000 ms gives 60:00.
        long seconds = millis / 1000L;
        long minutes = seconds / 60L;
        long restSeconds = seconds % 60L;
        return ParseUtil.formatEnglish("%02d:%02d", minutes, restSeconds);
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    public static HintMessageBox showHintBubble(Actor anchor, float x, float y, String text) {
        // The bubble is built at once, and each later activation of anchor calls pointAt on this
        // same instance.
        HintMessageBox hint = new HintMessageBox(x, y, text);
        // Going through addActorListener also enables a Group anchor.
        addActorListener(anchor, new PressHandler() {
            @Override
            public void onActivate(Actor node) {
                hint.pointAt(anchor);
            }
        });
        return hint;
    }

    public static String unescapeNewlines(String text) {
        // The regex matches a backslash followed by n, so that two-character sequence in config
        // text becomes a real line break.
        return text.replaceAll("\\\\n", "\n");
    }

    public static byte[] gunzip(byte[] data) {
        // Null or empty input, and any decompression failure, return the input array itself.
        if (data != null && data.length != 0) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
                // Reads in 1 MiB chunks until read gives a non-positive count, appending each
                // chunk to out.
                byte[] buffer = new byte[1048576];
                while (true) {
                    int read = in.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    out.write(buffer, 0, read);
                }
                in.close();
                return out.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
                return data;
            }
        }
        return data;
    }

    public static String formatRatio(int current, int total) {
        // e.g. 3 and 10 give 3/10.
        return GameUtil.concatStrings(current, "/", total);
    }

    public static void enableOnClick(Image image, BaseDialog panel) {
        // Each press asks the panel to hide through tryHide(true).
        image.addListener(new PressHandler() {
            @Override
            public void onActivate(Actor node) {
                panel.tryHide(true);
            }
        });
    }

    public static Vector2 computeArrowVector(RalsaTix from, RalsaTix to) {

        Vector2 pos = GameUtil.tempVector;
        // Half the offset between the two raw positions is added to from's position at align 1.
        // The result is the shared GameUtil.tempVector, so the next user overwrites it.
        pos.set(to.getX(), to.getY()).sub(from.getX(), from.getY()).scl(0.5F).add(from.getX(1), from.getY(1));
        return pos;
    }

    public static byte[] gzip(byte[] data) {
        // Null or empty input, and any failure, return data unchanged.
        if (data != null && data.length != 0) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                OutputStream gzipOut = new GZIPOutputStream(out);
                gzipOut.write(data);
                // Closing the GZIP stream before reading out writes the gzip trailer, without
                // which gunzip could not read the result.
                gzipOut.close();
                return out.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
                return data;
            }
        }
        return data;
    }

    // Entries are stored as id/count pairs
    public static void loadCollectTargets(LevelConfig config, Array<LevelCollectItem> targets, float scale) {
        // Both arrays are read as id, count, id, count; balls build items with true as the first
        // constructor argument and others with false, otherwise the checks match.
        int[] balls = config.getInts("collect_balls");
        int[] others = config.getInts("collect_others");
        for (int i = 0; i < balls.length; i += 2) {
            int id = balls[i];
            int countIndex = i + 1;
            // An odd-length array leaves a last id without a count; an error is logged and the
            // rest of that array is skipped.
            if (countIndex >= balls.length) {
                Log.error(":GameData",
                        "\u5173\u5361\u76ee\u6807\u6536\u96c6\u7403\u914d\u7f6e\u9519\u8bef! ID-\u6570\u91cf \u4e0d\u5339\u914d\uff01 [",
                        config.getRaw("collect_balls"), "]");
                break;
            }
            int count = balls[countIndex];
            LevelCollectItem target = new LevelCollectItem(true, id, count, scale);
            // Items reporting invalid are logged and dropped while later pairs are still read.
            if (!target.isInvalid()) {
                targets.add(target);
            } else {
                Log.error(":GameData",
                        "\u5173\u5361\u76ee\u6807\u6536\u96c6\u7403\u914d\u7f6e\u9519\u8bef! ID\u6ca1\u6709\u5bf9\u5e94\u7c7b\u578b! [",
                        config.getRaw("collect_balls"), "]");
            }
        }
        for (int i = 0; i < others.length; i += 2) {
            int id = others[i];
            int countIndex = i + 1;
            if (countIndex >= others.length) {
                Log.error(":GameData",
                        "\u5173\u5361\u76ee\u6807\u6536\u96c6\u7269\u914d\u7f6e\u9519\u8bef! ID-\u6570\u91cf \u4e0d\u5339\u914d! [",
                        config.getRaw("collect_others"), "]");
                break;
            }
            int count = others[countIndex];
            LevelCollectItem target = new LevelCollectItem(false, id, count, scale);
            if (!target.isInvalid()) {
                targets.add(target);
            } else {
                Log.error(":GameData",
                        "\u5173\u5361\u76ee\u6807\u6536\u96c6\u7269\u914d\u7f6e\u9519\u8bef! ID\u6ca1\u6709\u5bf9\u5e94\u7c7b\u578b! [",
                        config.getRaw("collect_others"), "]");
            }
        }
    }

    public static void showDebugError(String text) {
        Group box = GameUtil.newGroup();
        // Error strips are 46 high with red text and show at once for 5 seconds.
        box.setSize(App.stage.getWidth(), 46.0F);
        GameUtil.disableActor(box);
        Actor background = GameUtil.createColorImage(Color.BLACK, box.getWidth(), box.getHeight());
        background.getColor().a = 0.8F;
        box.addActor(background);
        ShadowLabel label = Labels.createDebugLabel(text);
        label.setFontSize(box.getHeight());
        label.innerColor = Color.RED;
        label.borderWidth = 2.0F;
        GameUtil.resizeToScreen(label);
        box.addActor(label);
        label.setPosition(10.0F, box.getHeight() / 2.0F, 8);
        App.stage.addActor(box);
        box.setPosition(0.0F, debugMsgY);
        // Each strip moves the next debug strip up by its height plus a 1-unit gap.
        debugMsgY += box.getHeight() + 1.0F;
        box.setVisible(false);
        box.addAction(Actions.sequence(Actions.visible(true), Actions.delay(5.0F), Actions.fadeOut(0.2F), new RunnableAction() {
            @Override
            public void run() {
                GameUtils.debugMsgY -= 26.0F;
            }
        }, Actions.removeActor()));
        Log.info(":UU", "DebugError:", text);
    }

    public static void showDebugText(float delay, String text) {
        // With debug disabled, the text only goes to the log and no strip is made.
        if (!AppConfig.debugEnabled) {
            Log.info(":UU", "debugMsg:", text);
            return;
        }
        Group box = GameUtil.newGroup();
        box.setSize(App.stage.getWidth(), 26.0F);
        GameUtil.disableActor(box);
        Actor background = GameUtil.createColorImage(Color.BLACK, box.getWidth(), box.getHeight());
        background.getColor().a = 0.8F;
        box.addActor(background);
        ShadowLabel label = Labels.createDebugLabel(text);
        label.setFontSize(box.getHeight());
        GameUtil.resizeToScreen(label);
        box.addActor(label);
        label.setPosition(10.0F, box.getHeight() / 2.0F, 8);
        App.stage.addActor(box);
        box.setPosition(0.0F, debugMsgY);
        // The slot is taken at once, e.g. 26 + 1 = 27 added to debugMsgY, even while the strip is
        // still hidden during delay.
        debugMsgY += box.getHeight() + 1.0F;
        box.setVisible(false);
        box.addAction(Actions.sequence(Actions.delay(delay), Actions.visible(true), Actions.delay(3.0F), Actions.fadeOut(0.2F), new RunnableAction() {
            @Override
            public void run() {
                // Runs after the fade-out and before removal.
                GameUtils.debugMsgY -= 26.0F;
            }
        }, Actions.removeActor()));
        Log.info(":UU", "DebugMsg:", text);
    }

    public static void showDebugText(String text) {
        showDebugText(0.0F, text);
    }

    public static TextureRegion getRegion(Image image) {
        // Like createHorizonEffect, this needs a TextureRegionDrawable image.
        return ((TextureRegionDrawable) image.getDrawable()).getRegion();
    }

    public static <T extends Group> T findAncestor(Class<T> type, Actor node) {
        Group group;
        // walk up the parents until one of the requested type is found
        for (group = node.getParent(); group != null && !type.isInstance(group); group = group.getParent()) {}
        // Returns null when no ancestor matches, including when node has no parent; node itself is
        // never tested.
        return (T) group;
    }

    public static <T extends Actor> T detachChild(Group group, BindingRegistry layout, String name) {
        // name must match an actor under group, or child.remove() throws NullPointerException; the
        // child leaves the tree before it is unbound from the layout.
        Actor child = group.findActor(name);
        child.remove();
        layout.unbind(child, false);
        return (T) child;
    }

    public static int countCollectItems(LevelConfig config) {
        int[] balls = config.getInts("collect_balls");
        int[] others = config.getInts("collect_others");
        // Counts array entries, not items: each id/count pair adds 2.
        return balls.length + others.length;
    }

    public static float getScreenTopY() {
        // Safe-area inset plus configured padding, in screen pixels from the top; the point is
        // passed through the stage's screen-to-stage conversion and only its y is returned.
        float top = Gdx.graphics.getSafeInsetTop() + AppConfig.topPadding;
        return App.stage.screenToStageCoordinates(new Vector2(top, Gdx.graphics.getHeight() - top)).y;
    }

    public static void updateRewardState(ItemData item, Image icon, Label countLabel, Group badge, Label badgeLabel) {
        // The gold avatar border gets its own GoldBorderPaint drawable; every other item swaps the
        // icon texture while keeping the drawable's type.
        if (item.getItem() == AdType.GoldAvatarBorder) {
            icon.setDrawable(new GoldBorderPaint(GameUtil.loadRegionByName(item.getItem().iconPath)));
        } else {
            setImageTexture(icon, item.getItem().iconPath);
        }
        UnlockMode display = item.getItem().unlockMode;
        // Time-limited items show their text in the badge, life-limited items in countLabel, and
        // items with neither flag hide both.
        if (display.hasTimeLimit) {
            badge.setVisible(true);
            countLabel.setVisible(false);
            badgeLabel.setText(item.toDisplayString());
            // Permanent items also swap the badge's first child image and centre badgeLabel
            // horizontally in the badge.
            if (display.isPermanent) {
                setImageTexture((Image) badge.getChild(0), "image/ui/icons/hint/ty-wuxianjiangli-daojudaizi2.png");
                badgeLabel.setX(badge.getWidth() / 2.0F, 1);
            }
        } else if (display.hasLifeLimit) {
            badge.setVisible(false);
            countLabel.setVisible(true);
            countLabel.setText(item.toDisplayString());
        } else {
            badge.setVisible(false);
            countLabel.setVisible(false);
        }
    }

    public static <T> T loadJson(Class<T> type, String path) {
        try {
            // The asset is read as UTF-8 and the reader is closed by try-with-resources either
            // way; any failure is logged and null is returned, so callers must check for null.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(Assets.file(path).read(), "UTF-8"))) {
                return gson.fromJson(reader, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.error(":UU", "\u89e3\u6790Json\u5931\u8d25!! [", path, "] => \u7c7b\u578b[", type, "]");
            return null;
        }
    }

    public static int getIntOrDefault(com.google.gson.JsonObject json, String key, int defaultValue) {
        // A null object, a missing key, or a value getAsInt rejects all give defaultValue.
        if (json == null) {
            return defaultValue;
        }
        com.google.gson.JsonElement element = json.get(key);
        if (element != null) {
            try {
                return element.getAsInt();
            } catch (Exception e) {
                e.printStackTrace();
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static String getStringOrNull(com.google.gson.JsonObject json, String key) {
        // A null object, a missing key, or a value getAsString rejects all give null.
        if (json == null) {
            return null;
        }
        com.google.gson.JsonElement element = json.get(key);
        if (element != null) {
            try {
                return element.getAsString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static String getStringOrDefault(com.google.gson.JsonObject json, String key, String defaultValue) {
        String value = getStringOrNull(json, key);
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    public static Vector2 getChildPosition(Actor node, int align) {
        Vector2 pos = GameUtil.tempVector;
        // Reads node's aligned point in its parent's space, then converts it to main-group space;
        // the result is the shared tempVector.
        pos.set(node.getX(align), node.getY(align));
        localToStageCoordinates(node.getParent(), pos);
        return pos;
    }

    public static Vector2 localToStage(Actor node, float x, float y) {
        Vector2 pos = GameUtil.tempVector;
        pos.set(x, y);
        return localToStageCoordinates(node, pos);
    }

    public static Vector2 localToStageCoordinates(Actor node, Vector2 pos) {
        // Converts into the space of SceneLayers.getLayerMainGroup(); pos is changed in place and
        // returned.
        return node.localToActorCoordinates(SceneLayers.getLayerMainGroup(), pos);
    }

    public static Vector2 getCenterInStage(Actor node) {
        Vector2 pos = GameUtil.tempVector;
        pos.set(node.getWidth() / 2.0F, node.getHeight() / 2.0F);
        return localToStageCoordinates(node, pos);
    }

    public static void alignToChild(Actor node, Actor target, int align) {
        // node lines up with target only when node's parent uses the same coordinates as the main
        // group.
        Vector2 pos = getChildPosition(target, align);
        node.setPosition(pos.x, pos.y, align);
    }

    public static void setStagePosition(Actor node, Vector2 pos) {
        // Opposite direction: pos is taken in main-group space and converted in place, through
        // stage space, into node's local space; node does not move.
        SceneLayers.getLayerMainGroup().localToStageCoordinates(pos);
        node.stageToLocalCoordinates(pos);
    }

    public static int ceilDiv(int value, int divisor) {
        // Rounds up for non-negative values, e.g. 7 and 3 give 2 + 1 = 3, while 6 and 3 give 2; a
        // zero divisor throws ArithmeticException.
        return value / divisor + (value % divisor == 0 ? 0 : 1);
    }

    public static String formatTime(int value) {
        // Gives the same output as formatMinutesSeconds.
        return formatMinutesSeconds(value);

    }

    // Same as addActorListener, under the name some callers use for press handlers.
    public static void setPressHandler(Actor node, EventListener listener) {
        addActorListener(node, listener);
    }

    // A locked box shows its lock tip as a hint bubble when tapped.
    public static HintMessageBox setLockedBox(Actor anchor, float x, float y, String text) {
        return showHintBubble(anchor, x, y, text);
    }

    // Puts scale and rotation back to identity, e.g. after a fly animation.
    public static void resetTransform(Actor node) {
        node.setScale(1.0F);
        node.setRotation(0.0F);
    }
}
