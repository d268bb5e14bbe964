/*
 * Shows one reward slot: a single item as an image with count and time labels, or an
 * AnimatedIconActor when several items are given. Constructors either load a page layout and find
 * the child actors by name, or take prebuilt actors and add them as children. setItem first hides
 * the widgets and removes any earlier multi-item view and border decoration, so it can be called
 * again on the same box. playEffect and stopEffect manage one background effect held in the effect
 * field.
 */
package app.ui.widgets;

import app.actor.PhysicsGroup;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import exec.GameUtils;
import game.manager.ResourceManager;
import game.util.GameUtil;
import item.ItemData;
import item.ItemDatas;
import item2.AdType;
import item2.ItemType;
import ui.widget.ImageActor;

public class RewardItemBox extends Group {

    AnimatedIconActor multiItemView;
    Actor borderDecor;
    ImageActor rewardPic;
    ShadowLabel lbCount;
    Group unlimitTimeBox;
    ShadowLabel lbUnlimitTime;
    PhysicsGroup effect;
    public ItemDatas item;

    public RewardItemBox(float width, float height) {
        // The cast selects the ItemDatas overload, since a bare null would match more than one
        // constructor.
        this(width,height,(ItemDatas)null);
    }
    public RewardItemBox(float width, float height,ItemDatas item) {
        setTransform(false);
        setSize(width, height);
        UiHelper.attachPage("ui_pages/common/itemBox/pageClaimItemBox.json", this,null,false);
        rewardPic = (ImageActor)findActor("rewardPic");
        lbCount = (ShadowLabel)findActor("lbCount");
        unlimitTimeBox = (Group)findActor("unlimitTimeBox");
        lbUnlimitTime = (ShadowLabel) unlimitTimeBox.findActor("lbUnlimitTime");
        // With a null item the box stays empty until setItem is called.
        if(item != null) {
            setItem(item);
        }
    }
    public RewardItemBox(float width, float height,ItemData data) {
        this(width,height,ItemDatas.of(data));
    }
    public RewardItemBox(float width, float height, ImageActor rewardPic, ShadowLabel lbCount, Group unlimitTimeBox,
            ShadowLabel lbUnlimitTime) {
        setTransform(false);
        setSize(width, height);
        this.rewardPic = rewardPic;
        addActor(rewardPic);
        this.lbCount = lbCount;
        addActor(lbCount);
        this.unlimitTimeBox = unlimitTimeBox;
        addActor(unlimitTimeBox);
        // lbUnlimitTime is only stored, not added as a child here.
        this.lbUnlimitTime = lbUnlimitTime;
    }
    public void playEffect() {
        // The null check makes repeated calls do nothing; index 0 puts the effect behind every
        // other child.
        if(effect == null) {
            effect = ResourceManager.getInstance().get("image/effect/reward_dj/bjdaiji");
            addActorAt(0,effect);
            GameUtil.centerOnActor(effect, this);
            effect.setRemoveWhenDone(false);
        }
    }
    public void setItem(ItemDatas item){
        // A total of 0 makes the multi-item view use the number of items as its count.
        setItem(item,0);
    }
    public void setItem(ItemDatas item,int total) {
        this.item = item;
        rewardPic.setVisible(false);
        lbCount.setVisible(false);
        unlimitTimeBox.setVisible(false);
        // Decorations from a previous call are removed so switching items leaves no stale actors.
        if(multiItemView != null) {
            multiItemView.remove();
            multiItemView = null;
        }
        if(borderDecor != null) {
            borderDecor.remove();
            borderDecor = null;
        }
        if (item.size() > 1) {
            // With 3 items and total 0 the view gets a count of 3; with total 5 it gets 5.
            multiItemView = new AnimatedIconActor(getWidth(), getHeight(), total == 0 ? item.size() : total, item);
            addActorAt(0, multiItemView);
            GameUtil.centerOnActor(multiItemView, this);
        } else {
            rewardPic.setVisible(true);
            ItemData d = item.get(0);
            GameUtils.updateRewardState(d, rewardPic, lbCount, unlimitTimeBox, lbUnlimitTime);
            // The gold border reward shows avatar image 1 behind rewardPic at 66% of rewardPic's
            // scaled size, then nudges it down by 1/128 of its own height, e.g. 0.78 for a height
            // of 100.
            if (d.getItem() == AdType.GoldAvatarBorder) {
                Actor actor = GameUtil.newImage(AvatarWidget.avatarPath(1));
                actor.setSize(rewardPic.getWidth() * rewardPic.getScaleX()* 0.66f,
                        rewardPic.getHeight() * rewardPic.getScaleY()* 0.66f);
                rewardPic.getParent().addActorBefore(rewardPic, actor);
                borderDecor = actor;
                GameUtil.centerOnBounds(actor, rewardPic);
                actor.moveBy(0,-actor.getHeight() * 0.0078125f);
            } else if (d.getItem().itemType == ItemType.AvatarBorder) {
                // When a border page exists it replaces the picture: it is scaled about its center
                // to fit rewardPic's size, placed in front of it, and rewardPic is hidden.
                Actor borderActor = AvatarWidget.borderPage(d.getItem().id);
                if(borderActor != null) {
                    borderActor.setOrigin(1);
                    borderActor.setScale(GameUtil.computeScaleFit(borderActor.getWidth(), borderActor.getHeight(), rewardPic.getWidth(), rewardPic.getHeight()));
                    rewardPic.getParent().addActorAfter(rewardPic, borderActor);
                    borderDecor = borderActor;
                    GameUtil.centerOnBounds(borderActor, rewardPic);
                    rewardPic.setVisible(false);
                } else {
                    // Fallback base image at 83%, placed behind rewardPic; both of its sides are
                    // computed from rewardPic's width.
                    Actor actor = GameUtil.newImage("image/ui/set/borders/set-touxiangkuang-di.png");
                    actor.setSize(rewardPic.getWidth() * rewardPic.getScaleX()*0.83f ,
                            rewardPic.getWidth() * rewardPic.getScaleY()*0.83f);
                    rewardPic.getParent().addActorBefore(rewardPic, actor);
                    borderDecor = actor;
                    GameUtil.centerOnBounds(actor, rewardPic);
                }
            }
        }
    }
    /** Same as setItem(item). */
    public void setRewards(ItemDatas item) {
        setItem(item);
    }

    /** Same as setTransform: the box must be transformed while it is scaled or rotated. */
    public void setLocked(boolean transform) {
        setTransform(transform);
    }

    /** Same as getX(alignment). */
    public float getPosX(int alignment) {
        return getX(alignment);
    }

    /** Same as getY(alignment). */
    public float getPosY(int alignment) {
        return getY(alignment);
    }

    /**
     * Does nothing when no effect is playing; clearing the field lets playEffect create a new one.
     */
    public void stopEffect() {

        if(effect != null) {
            effect.remove();
            effect = null;
        }
    }
    /**
     * Replaces a placeholder: this box is inserted just after w in w's parent, centered on w's
     * bounds, and w is removed. w must have a parent.
     */
    public RewardItemBox attachTo(Group w) {
        w.getParent().addActorAfter(w,this);
        GameUtil.centerOnBounds(this, w);
        w.remove();
        return this;
    }
}
