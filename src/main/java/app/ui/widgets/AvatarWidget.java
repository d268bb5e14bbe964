/*
 * Composes a player avatar from three parts: an avatar image, an optional frame image chosen by
 * frame id, and, when the flag passed to refresh is set, a flowing-light effect that traces the
 * frame and replaces it on screen. refresh rebuilds all three parts. setSize and setBorder rerun
 * the same layout steps, so the avatar stays top-centred and the frame scales to the widget width.
 * The frame's vertical offset comes from a per-frame UI page whose second child marks the frame's
 * centre.
 */
package app.ui.widgets;

import app.lorvidor.LorviDorManager;
import app.core.UserManager;
import app.ui.UiHelper;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import effects.FlowLightsActor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import game.manager.ResourceManager;
import game.util.GameUtil;
import game.util.ParseUtil;
import item2.AvatarBorder;
import ui.widget.ImageActor;

public class AvatarWidget extends Group {
    ImageActor avatarImage,borderImage;
    boolean showBorder;
    FlowLightsActor borderEffect;
    /**
     * Current frame id; currentBorder reads it, so it must be set before layoutBorder runs.
     */
    int avatarIndex = 0;

    final float maxSize = 167f;

    public AvatarWidget(){
        // Children are drawn without a group transform; the default size is replaced by createAt
        // and refresh callers.
        setTransform(false);
        setSize(90,90);
    }

    public static AvatarWidget createAt(float width,float height){
        AvatarWidget it = new AvatarWidget();

        it.setSize(width,height);
        // Size is set first so the avatar is fitted to the requested box.
        it.refresh(UserManager.getBuyerId(),UserManager.getAvatarBoxId(), LorviDorManager.isExpired());

        return it;
    }

    /**
     * Needs the page for the current frame to exist and to have at least two children. The frame
     * is scaled so its width plus 6 matches the widget width, then moved down by the page's centre
     * offset, scaled against a 130-wide reference. On a 130-wide widget a 124-wide frame keeps
     * ratio 1 and the full offset.
     */
    private void layoutBorder() {
        Group pageBorder = currentBorder();

        float tmpHeight = pageBorder.getChild(1).getY(1);
        float offsetY = pageBorder.getHeight() / 2 - tmpHeight - 3;

        float ratio = getWidth() / (borderImage.getWidth() + 6f);
        borderImage.setSize(borderImage.getWidth() * ratio,borderImage.getHeight() * ratio);
        GameUtil.centerOnActor(borderImage,this);

        borderImage.moveBy(0,-offsetY * (getWidth() / 130));
    }

    private void layoutAvatar() {
        // Align value 2 pins the avatar's top centre to the top centre of the widget.
        avatarImage.setPosition(getWidth()/2,getHeight(), 2);
    }

    public static String avatarPath(int buyerId) {
        return ParseUtil.formatEnglish("image/ui/set/avatars/set-touxiang%d.png", buyerId);
    }

    /**
     * A positive id gives its configured frame image, or null if the id is unknown. Zero or below
     * gives the default frame only when showDefaultBorder is set.
     */
    public static ImageActor borderTexture(int avatarBox, boolean showDefaultBorder) {

        if(avatarBox > 0){
            AvatarBorder borderConfig = AvatarBorder.fromId(avatarBox);

            if(borderConfig != null){
                return GameUtil.newImage(borderConfig.imagePath);
            }

        }else if(showDefaultBorder){
            return GameUtil.newImage("image/ui/set/borders/set-touxiangkuang.png");
        }

        return null;
    }

    /**
     * Unknown ids fall back to layout page 0.
     */
    private Group currentBorder(){
        AvatarBorder borderConfig = AvatarBorder.fromId(avatarIndex);

        if(borderConfig != null){
           return borderPage(borderConfig.border.id);
        }

        return borderPage(0);
    }

    /**
     * Returns null when the page asset is absent; each call builds a new group.
     */
    public static Group borderPage(int avatarBox) {
        String res = ParseUtil.formatEnglish("ui_pages/main_stage/setting/borders/pageAvatarBorder%d.json",avatarBox);

        if(ResourceManager.getAsset(res).exists()){
            Group pageBorder = new Group();
            UiHelper.attachPage(res,pageBorder,null,true);

            pageBorder.setOrigin(1);

            return pageBorder;
        }
        return null;
    }

    public void setAvatar(ImageActor image){

        if(avatarImage != null){
            avatarImage.remove();
        }

        setSize(image.getWidth(),image.getHeight());
        setTransform(false);

        avatarImage = new ImageActor(image.getDrawable());

        // The widget is inserted just before the placeholder in its parent, so draw order is kept
        // when the placeholder is removed.
        image.getParent().addActorBefore(image,this);

        GameUtil.centerOnBounds(this,image);

        image.remove();

        layoutAvatar();
    }

    public void setAvatarDrawable(Drawable temp) {
        // Does nothing until an avatar image exists.
        if(avatarImage != null){
            avatarImage.setDrawable(temp);
        }
    }

    public void setBorder(int avatarBox) {
        ImageActor temp = borderTexture(avatarBox,showBorder);
        // Recorded before layoutBorder, which looks the frame up by this id.
        avatarIndex = avatarBox;

        if(temp != null){
            if(borderImage != null){
                borderImage.remove();
            }

            borderImage = temp;
            addActor(borderImage);
            layoutBorder();

            if(borderEffect != null){
                borderEffect.setSize(borderImage.getWidth(),borderImage.getHeight());
                GameUtil.centerOnBounds(borderEffect,borderImage);
            }

        }else if(borderImage != null){
            borderImage.remove();
            borderImage = null;
        }
    }

    /**
     * Reuses the avatar actor if present. It then always rebuilds the frame and the light effect
     * from the given ids.
     */
    public void refresh(int buyerId, int avatarBox, boolean showBorder) {
        if(avatarImage == null){
            avatarImage = GameUtil.newImage(avatarPath(buyerId));
        }else{
            avatarImage.setDrawable(GameUtil.loadTextureRegion(avatarPath(buyerId)));
        }

        avatarIndex = avatarBox;
        this.showBorder = showBorder;

        GameUtil.fitInside(avatarImage,getWidth(),getHeight());
        addActor(avatarImage);
        layoutAvatar();

        if(borderImage != null){
            borderImage.remove();
            borderImage = null;
        }

        ImageActor temp = borderTexture(avatarBox,showBorder);
        if(temp != null){
            borderImage = temp;
            addActor(borderImage);
            layoutBorder();
        }

        if(borderEffect != null){
            borderEffect.remove();
            borderEffect = null;
        }
        // The effect needs a frame to trace, so the default frame is added if none came back. The
        // frame is then hidden, leaving only the effect visible.
        if(showBorder){

            if(borderImage == null){
                borderImage = borderTexture(0, true);
                addActor(borderImage);
                layoutBorder();
            }

            borderImage.setVisible(false);

            float ImgHeight = borderImage.getWidth() * 1.2f;

            // Effect sizes scale with screen width against 720 and are doubled; a 1080-wide screen
            // gives 3, so the first size is 300 and the last is 150.
            float roundRatio = Gdx.graphics.getWidth() / 720f * 2;
            borderEffect = new FlowLightsActor(borderImage,100 * roundRatio,ImgHeight * roundRatio,roundRatio * 50);
            addActor(borderEffect);
            GameUtil.centerOnBounds(borderEffect,borderImage);
        }
    }

    /**
     * Redraws the player's own avatar and frame (same as refreshFromSettings).
     */
    public void refresh() {
        refreshFromSettings();
    }

    /**
     * Fills a new widget with the player's own avatar and frame before the caller animates it in
     * (same as refreshFromSettings).
     */
    public void showAnimated() {
        refreshFromSettings();
    }

    /**
     * Records where a running move will end, as the user object, so sorting by position can use
     * the destination before the move is over.
     */
    public void setPositionVector(app.geometry.Vector2 position) {
        setUserObject(position);
    }

    public void refreshFromSettings() {
        refresh(UserManager.getBuyerId(),UserManager.getAvatarBoxId(), LorviDorManager.isExpired());
    }

    @Override
    public void setSize(float w, float h) {
        super.setSize(w, h);

        // Nothing is laid out before the first refresh, because the avatar does not exist yet.
        if(avatarImage!= null){
            GameUtil.fitInside(avatarImage,w,h);

            layoutAvatar();

            if(borderImage != null){

                layoutBorder();

                if(borderEffect != null){
                    borderEffect.setSize(borderImage.getWidth(),borderImage.getHeight());
                    GameUtil.centerOnBounds(borderEffect,borderImage);
                }
            }
        }
    }
}
