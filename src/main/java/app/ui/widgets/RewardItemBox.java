package app.ui.widgets;

import app.actor.PhysicsGroup;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import d6.b_2;
import d6.e_2;
import exec.GameUtils;
import game.manager.ResourceManager;
import game.util.GameUtil;
import item.ItemData;
import item.ItemDatas;
import item2.AdType;
import item2.ItemType;
import ui.widget.ImageActor;

/**
 * Shows one reward with its count and time box, or an AnimatedIconActor when the reward holds
 * several items.
 */
public class RewardItemBox extends e_2 {

    AnimatedIconActor multiItemView;
    ImageActor rewardPic;
    ShadowLabel lbCount;
    e_2 unlimitTimeBox;
    ShadowLabel lbUnlimitTime;
    PhysicsGroup effect;
    public ItemDatas item;

    public RewardItemBox(float width, float height) {
        this(width,height,(ItemDatas)null);
    }
    /**
     * With a null item, all parts stay as loaded until setItem is called.
     */
    public RewardItemBox(float width, float height,ItemDatas item) {
        R2(false);
        f2(width, height);
        UiHelper.attachPage("ui_pages/common/itemBox/pageClaimItemBox.json", this,null,false);
        rewardPic = (ImageActor)H2("rewardPic");
        lbCount = (ShadowLabel)H2("lbCount");
        unlimitTimeBox = (e_2)H2("unlimitTimeBox");
        lbUnlimitTime = (ShadowLabel) unlimitTimeBox.H2("lbUnlimitTime");
        if(item != null) {
            setItem(item);
        }
    }
    public RewardItemBox(float width, float height,ItemData data) {
        this(width,height,ItemDatas.of(data));
    }
    /**
     * No page file is loaded; the given actors are used instead. item and effect stay null.
     */
    public RewardItemBox(float width, float height, ImageActor rewardPic, ShadowLabel lbCount, e_2 unlimitTimeBox,
            ShadowLabel lbUnlimitTime) {
        R2(false);
        f2(width, height);
        this.rewardPic = rewardPic;
        u2(rewardPic);
        this.lbCount = lbCount;
        u2(lbCount);
        this.unlimitTimeBox = unlimitTimeBox;
        u2(unlimitTimeBox);
        this.lbUnlimitTime = lbUnlimitTime;
    }
    public void playEffect() {
        // The effect is created only once. stopEffect clears it, so the next call creates a fresh
        // one.
        if(effect == null) {
            effect = ResourceManager.getInstance().get("image/effect/reward_dj/bjdaiji");
            w2(0,effect);
            GameUtil.centerOnActor(effect, this);
            effect.setRemoveWhenDone(false);
        }
    }
    public void setItem(ItemDatas item){
        setItem(item,0);
    }
    /**
     * A total of 0 means item.size() is used as the count for the multi-item view.
     */
    public void setItem(ItemDatas item,int total) {
        this.item = item;
        // All three start off; only the single-item branch turns rewardPic back on.
        rewardPic.j2(false);
        lbCount.j2(false);
        unlimitTimeBox.j2(false);
        // The previous multi-item view is dropped first, so switching between multi and single
        // rewards leaves no old view behind.
        if(multiItemView != null) {
            multiItemView.L1();
            multiItemView = null;
        }
        // item must be non-null and hold at least one entry; an empty item reaches item.get(0).
        if (item.size() > 1) {
            multiItemView = new AnimatedIconActor(t1(), f1(), total == 0 ? item.size() : total, item);
            w2(0, multiItemView);
            GameUtil.centerOnActor(multiItemView, this);
        } else {
            rewardPic.j2(true);
            ItemData d = item.get(0);
            GameUtils.updateRewardState(d, rewardPic, lbCount, unlimitTimeBox, lbUnlimitTime);
            if (d.getItem() == AdType.GoldAvatarBorder) {
                b_2 actor = GameUtil.newImage(AvatarWidget.avatarPath(1));
                // The size is 0.66 of t1() * n1(): a 100-wide rewardPic at n1() 1 gives 66.
                actor.f2(rewardPic.t1() * rewardPic.n1()* 0.66f,
                        rewardPic.f1() * rewardPic.o1()* 0.66f);
                rewardPic.k1().x2(rewardPic, actor);
                GameUtil.centerOnBounds(actor, rewardPic);
                // The shift is -f1() / 128, for example -1 for an actor of height 128.
                actor.H1(0,-actor.f1() * 0.0078125f);
            } else if (d.getItem().itemType == ItemType.AvatarBorder) {
                b_2 borderActor = AvatarWidget.borderPage(d.getItem().id);
                if(borderActor != null) {
                    borderActor.V1(1);
                    borderActor.c2(GameUtil.computeScaleFit(borderActor.t1(), borderActor.f1(), rewardPic.t1(), rewardPic.f1()));
                    rewardPic.k1().v2(rewardPic, borderActor);
                    GameUtil.centerOnBounds(borderActor, rewardPic);
                    // rewardPic is turned off only when a border page exists; the fallback image
                    // keeps it visible.
                    rewardPic.j2(false);
                } else {
                    b_2 actor = GameUtil.newImage("image/ui/set/borders/set-touxiangkuang-di.png");
                    actor.f2(rewardPic.t1() * rewardPic.n1()*0.83f ,
                            rewardPic.t1() * rewardPic.o1()*0.83f);
                    rewardPic.k1().x2(rewardPic, actor);
                    GameUtil.centerOnBounds(actor, rewardPic);
                }
            }
        }
    }
    public void stopEffect() {
        if(effect != null) {
            effect.L1();
            effect = null;
        }
    }
    /**
     * This box is inserted beside w in w's parent and centred on w's bounds, then w.L1() runs.
     * Returns this for chaining.
     */
    public RewardItemBox attachTo(e_2 w) {
        w.k1().v2(w,this);
        GameUtil.centerOnBounds(this, w);
        w.L1();
        return this;
    }
}
