/*
 * Static entry points that hand the player rewards in three styles. The first opens the reward
 * dialog. The second grants at once and floats item icons up from a point. The third flies coin
 * effects to the coin box. flyRewards is a separate flight of icon copies toward a stage point.
 * Nearly every public method is an alias that forwards to show, showRewards, showReward or
 * showCoinFly, so behaviour changes belong in those four. Animations are added to ScreenManager's
 * top screen and end with removeActor, so nothing here keeps state between calls.
 */
package exec;

import app.dialogs.RewardDialog;
import app.model.UploadTag;
import app.scene.ScreenManager;
import app.ui.widgets.RewardCoinEffect;

import callback.Callback;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Align;

import game.util.GameUtil;

import item.ItemData;
import item.ItemDatas;

import ui.layer.BaseLayer;
import ui.widget.ImageActor;

/**
 * Hands out rewards with an animation.
 * <ul>
 * <li>The (tag, source actor, items, callback) forms open the reward dialog (app.dialogs.RewardDialog),
 * whose items fly out of the source actor (or below the dialog centre without one); the dialog
 * grants the items, reports the claim under the tag and then calls the callback.</li>
 * <li>The (tag, point, items) forms grant the items at once, report the claim and let each item's
 * icon rise from the point and fade.</li>
 * <li>The (coins, x, y) forms fly coins from the point to the coin box; the coins are credited as
 * they arrive (see RewardCoinEffect).</li>
 * <li>flyRewards flies copies of an icon from a layer's centre to a point.</li>
 * </ul>
 * The many names are the ones the callers use for these actions.
 */
public class RewardAnimator {
    /** Name of the top bar's coin box (app.hud.CoinBox). */
    private static final String COIN_BOX_NAME = "COINBOX_NAME";
    /**
     * Coins carried by one flying effect when a payout is split; for example, 350 coins give 3
     * effects.
     */
    private static final int COINS_PER_EFFECT = 100;
    /**
     * Cap shared by showCoinFly and flyRewards, so even a very large payout never spawns more than
     * 10 flying actors.
     */
    private static final int MAX_COIN_EFFECTS = 10;

    // ---- reward dialog ----

    public static RewardDialog show(UploadTag tag, Actor from, ItemDatas items, Callback callback) {
        // The dialog is opened with showNow before showAnimated hands it the tag, source, items
        // and callback. The dialog is returned so callers can keep hold of it.
        RewardDialog dialog = new RewardDialog();
        dialog.showNow();
        dialog.showAnimated(tag, from, items, callback);
        return dialog;
    }

    /**
     * A single item is wrapped in an ItemDatas of one, so both forms share the list path.
     */
    public static RewardDialog show(UploadTag tag, Actor from, ItemData item, Callback callback) {
        return show(tag, from, ItemDatas.of(item), callback);
    }

    /**
     * Alias of show; like the other dialog-form names down to playRewardPile, it adds no
     * behaviour.
     */
    public static RewardDialog play(UploadTag tag, Actor from, ItemDatas items, Callback callback) {
        return show(tag, from, items, callback);
    }

    public static RewardDialog play(UploadTag tag, Actor from, ItemData item, Callback callback) {
        return show(tag, from, item, callback);
    }

    public static RewardDialog playReward(UploadTag tag, Actor from, ItemDatas items, Callback callback) {
        return show(tag, from, items, callback);
    }

    public static RewardDialog playRewards(UploadTag tag, Actor from, ItemDatas items, Callback callback) {
        return show(tag, from, items, callback);
    }

    public static RewardDialog playRewardsInDialog(UploadTag tag, Actor from, ItemDatas items, Callback callback) {
        return show(tag, from, items, callback);
    }

    public static RewardDialog playRewardFrom(UploadTag tag, Actor from, ItemDatas items, Callback callback) {
        return show(tag, from, items, callback);
    }

    public static RewardDialog showBoxRewards(UploadTag tag, Actor from, ItemDatas items, Callback callback) {
        return show(tag, from, items, callback);
    }

    public static RewardDialog playWithCallback(UploadTag tag, Actor from, ItemDatas items, Callback callback) {
        return show(tag, from, items, callback);
    }

    public static RewardDialog flyReward(UploadTag tag, Actor from, ItemDatas items, Callback callback) {
        return show(tag, from, items, callback);
    }

    public static RewardDialog showRewardDialog(UploadTag tag, Actor from, ItemDatas items, Callback callback) {
        return show(tag, from, items, callback);
    }

    public static RewardDialog playRewardPile(UploadTag tag, Actor from, ItemDatas items, Callback callback) {
        return show(tag, from, items, callback);
    }

    // ---- rewards from a point, without a dialog ----

    public static void showRewards(UploadTag tag, Vector2 from, ItemDatas items) {
        // A null list grants and reports nothing. An empty list still goes on to reportClaim, with
        // zero items.
        if (items == null) {
            return;
        }
        // Items are granted before anything is drawn, so the reward counts even when no screen
        // exists to show it.
        for (int i = 0; i < items.size(); i++) {
            ItemData item = items.get(i);
            item.getItem().grant(item.getCount());
        }
        // The claim is reported once for the whole list, not per item.
        UploadTag.reportClaim(tag, items);
        BaseLayer top = ScreenManager.getTopScreen();
        // With no top screen the grant and report have already happened; only the icons are
        // skipped.
        if (top == null) {
            return;
        }
        // icons rise side by side from the point, 0.1 s apart
        for (int i = 0; i < items.size(); i++) {
            String icon = items.get(i).getItem().iconPath;
            // An item without an icon is skipped, but the offsets below still use its index, so it
            // leaves a gap in the row.
            if (icon == null) {
                continue;
            }
            Actor image = GameUtil.newImage(icon);
            top.addActor(image);
            // The row is centred on from.x. For example, with 3 items of width 60, (i - 1) * 70
            // gives -70, 0 and 70; with 2 items, (i - 0.5) * 70 gives -35 and 35.
            float offset = (i - (items.size() - 1) / 2f) * (image.getWidth() + 10f);
            // Align value 1 is centre, so the point marks the icon's middle.
            image.setPosition(from.x + offset, from.y, 1);
            // The icon starts fully transparent so it stays invisible during its delay.
            image.getColor().a = 0;
            // The third icon, for example, waits 0.2 s, fades in for 0.15 s, rises 150 px in 0.8
            // s, fades out for 0.2 s and is removed, 1.35 s after the call.
            image.addAction(Actions.sequence(Actions.delay(i * 0.1f), Actions.fadeIn(0.15f),
                    Actions.moveBy(0, 150f, 0.8f), Actions.fadeOut(0.2f), Actions.removeActor()));
        }
    }

    /**
     * Same as showRewards with a one-item list.
     */
    public static void showReward(UploadTag tag, Vector2 from, ItemData item) {
        showRewards(tag, from, ItemDatas.of(item));
    }

    /**
     * Same as showReward, under the list method's name.
     */
    public static void showRewards(UploadTag tag, Vector2 from, ItemData item) {
        showReward(tag, from, item);
    }

    public static void play(UploadTag tag, Vector2 from, ItemDatas items) {
        showRewards(tag, from, items);
    }

    public static void play(UploadTag tag, Vector2 from, ItemData item) {
        showReward(tag, from, item);
    }

    public static void animate(UploadTag tag, Vector2 from, ItemDatas items) {
        showRewards(tag, from, items);
    }

    public static void animate(UploadTag tag, Vector2 from, ItemData item) {
        showReward(tag, from, item);
    }

    public static void putItem(UploadTag tag, Vector2 from, ItemData item) {
        showReward(tag, from, item);
    }

    public static void putItems(UploadTag tag, Vector2 from, ItemDatas items) {
        showRewards(tag, from, items);
    }

    public static void playRewardFly(UploadTag tag, Vector2 from, ItemDatas items) {
        showRewards(tag, from, items);
    }

    public static void flyReward(UploadTag tag, Vector2 from, ItemData item) {
        showReward(tag, from, item);
    }

    public static void flyReward(UploadTag tag, Vector2 from, ItemDatas items) {
        showRewards(tag, from, items);
    }

    // ---- coins ----

    /**
     * Coins fly from (x, y) to the coin box, one effect per 100 coins (at most 10), 0.05 s apart;
     * each effect credits its share on arrival.
     */
    public static void showCoinFly(int coins, float x, float y) {
        BaseLayer top = ScreenManager.getTopScreen();
        // No animation runs without a screen or with a non-positive amount. Positive coins are
        // credited at once, and a negative amount becomes 0, so this path never lowers the wallet.
        if (top == null || coins <= 0) {
            WalletUtils.addCoins(Math.max(coins, 0));
            return;
        }
        // Fallback target 200 px above the start, used when the coin box cannot be found.
        Vector2 target = new Vector2(x, y + 200f);
        // A screen not yet on a stage, or a stage without a root, leaves the fallback target in
        // place.
        Group root = top.getStage() == null ? null : top.getStage().getRoot();
        Actor coinBox = root == null ? null : root.findActor(COIN_BOX_NAME);
        if (coinBox != null) {
            // The coin box's centre in stage coordinates replaces the fallback.
            target.set(GameUtils.getCenterInStage(coinBox));
        }
        // For example, 50 coins give 0 effects, raised to 1; 350 give 3; 5000 give 50, capped at
        // 10.
        int effects = Math.max(1, Math.min(MAX_COIN_EFFECTS, coins / COINS_PER_EFFECT));
        // The integer share for 350 coins over 3 effects is 116.
        int share = coins / effects;
        for (int i = 0; i < effects; i++) {
            // the last effect also carries the remainder
            int amount = i == effects - 1 ? coins - share * (effects - 1) : share;
            // Each effect starts 0.05 s after the one before it.
            RewardCoinEffect effect = new RewardCoinEffect(target.x, target.y, i * 0.05f, amount);
            top.addActor(effect);
            // The effect is centred on the start point after it joins the screen.
            effect.setPosition(x, y, 1);
        }
    }

    public static void play(int coins, float x, float y) {
        showCoinFly(coins, x, y);
    }

    // ---- icons flying to a point ----

    /**
     * Flies count copies of image (at most 10; the image itself is the first) from the centre of
     * the source layer to target (stage coordinates), 0.05 s apart, shrinking to scale on the
     * way. done runs when the last copy lands; every copy is then removed.
     */
    public static void flyRewards(Group source, ImageActor image, int count, Vector2 target, float scale,
            Action done) {
        // A count of 0 or less still flies one copy, the image itself.
        int flights = Math.max(1, Math.min(MAX_COIN_EFFECTS, count));
        // The flyers live inside source, so the target is converted to source's local space. It is
        // copied first because stageToLocalCoordinates overwrites its argument.
        Vector2 to = source.stageToLocalCoordinates(new Vector2(target));
        // The size is read once so every copy matches the original image.
        float width = image.getWidth(), height = image.getHeight();
        for (int i = 0; i < flights; i++) {
            // The first flight reuses the caller's image, which is moved into source and removed
            // when it lands.
            ImageActor flyer = i == 0 ? image : new ImageActor(image.getDrawable());
            flyer.setSize(width, height);
            flyer.setOrigin(Align.center);
            source.addActor(flyer);
            // Every copy starts at the centre of source.
            flyer.setPosition(source.getWidth() / 2f, source.getHeight() / 2f, Align.center);
            flyer.getColor().a = 0;
            // Each copy waits i * 0.05 s, fades in over 0.1 s, then moves and scales together for
            // 0.6 s, speeding up on the way. With 10 copies the last lands at 1.15 s.
            SequenceAction flight = Actions.sequence(Actions.delay(i * 0.05f), Actions.fadeIn(0.1f),
                    Actions.parallel(Actions.moveToAligned(to.x, to.y, Align.center, 0.6f, Interpolation.pow2In),
                            Actions.scaleTo(scale, scale, 0.6f)));
            // done goes only into the last copy's sequence, after its flight, so it runs once.
            if (i == flights - 1 && done != null) {
                flight.addAction(done);
            }
            // Removal comes after done, so done still sees the last copy on the stage.
            flight.addAction(Actions.removeActor());
            flyer.addAction(flight);
        }
    }
}
