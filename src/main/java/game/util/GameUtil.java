/*
 * Collects static helpers for scene2d actors and game maths: angle normalisation and differences,
 * converting points and centring actors across coordinate spaces, creating images and groups
 * through ResourceManager's loader, fitting sizes and building debug names. Several helpers write
 * into the shared scratch objects declared at the top, such as tempVector. A result held in one of
 * them is therefore overwritten by the next helper call, and calls from several threads would
 * share it. The methods after the aliases comment forward to the helpers above them.
 */
package game.util;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.debug.Log;

import app.util.FloatTable;
import app.util.MathUtil;
import app.util.NodeCollector;
import app.util.TextureSettings;

import com.badlogic.gdx.utils.Array;

import game.manager.GameCache;
import game.manager.ResourceManager;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import ui.widget.ImageActor;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.Comparator;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class GameUtil {
    public static Texture.TextureFilter defaultTextureFilter = Texture.TextureFilter.Nearest;
    /**
     * Scratch vector reused by alignCentersAcross, centerInGroup and isOutOfBounds; don't keep a
     * reference to it across those calls.
     */
    public static final Vector2 tempVector = new Vector2();
    public static final Matrix4 tempMatrix = new Matrix4();
    public static final Color tempColor = new Color();
    public static final NodeCollector tempPoolA = new NodeCollector();
    public static final MathUtil tempPoolB = new MathUtil();
    public static final FloatTable tempPoolC = new FloatTable();
    public static final TextureSettings tempPoolD = new TextureSettings();
    /**
     * 将第一个角度和第二个角度尽肯能保持不超过180度然后做差
     * */
    public static float signedAngleDiff(float angleA, float angleB) {
        // Gives the signed shortest turn from A to B: A 350 and B 10 give normalize(-340) = 20,
        // while A 10 and B 350 give 340, which becomes -20.
        float diff = normalizeAngle(angleB - angleA);	//通过两次的调整将差值都转为为[0,360]之间
        //如果正向偏离超过180，就是负向偏离了（360-diff)
        return diff > 180 ? -(360-diff) : diff;
    }

    /** 将b放到a的中心位置（a的中心转换到b的父容器坐标）*/
    public static void alignCentersAcross(Actor a, Actor b) {
        Vector2 ol = tempVector;
        ol.set(a.getWidth()/2, a.getHeight()/2);
        a.localToStageCoordinates(ol);
        // b must already have a parent, since the point is converted into that parent's
        // coordinates.
        b.getParent().stageToLocalCoordinates(ol);
        b.setPosition(ol.x, ol.y, 1);
    }

    /**
     * 两个角度之间的差值
     * */
    public static float angleDistance(float angleA, float angleB) {
        float a360 = normalizeAngle(angleA);
        float b360 = normalizeAngle(angleB);
        float diff = Math.abs(a360 - b360);
        // Unsigned counterpart of signedAngleDiff, within 0..180: 350 and 10 differ by 340, which
        // is reported as 20.
        return diff > 180 ? 360 - diff : diff;
    }

    /**
     * 比较字符串 不考虑为null
     * */
    public static boolean stringEquals(String a, String b) {
        // Returns false when either side is null, including when both are.
        if(a != null && b != null) {
            return a.equals(b);
        }
        return false;
    }

    /**对列表进行排序，排序异常时只记录日志*/
    public static void sortSafely(Array list, Comparator com){
        try {
            list.sort(com);
        }catch(Exception e) {
            e.printStackTrace();
            Log.error(":U", "排序异常!:", e.getMessage());
            // Frame 1 is the one just below the top frame, the caller of the method that threw.
            if(e.getStackTrace().length > 1) {
                Log.error(":U", "stack: ", e.getStackTrace()[1]);
            }
        }
    }

    /**
     * 角度规正化
     * @return 錶準角度 0-360
    **/
    public static float normalizeAngle(float angle) {
        // Negative input is shifted by one turn after %: -30 gives 330 and -360 gives 360, so
        // results lie in [0, 360] with 360 kept as is, and 720 gives 0.
        if(angle < 0) {
            angle = angle % 360 + 360;
        }else if(angle > 360) {
            angle = angle % 360;
        }
        return angle;
    }

    public static String concatStrings(Object... objects){
        int l = objects.length;
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < l; i++){
            // Null elements are appended as the text "null".
            list.append(objects[i]);
        }
        return list.toString();
    }

    public static Vector2 localToStage(Actor actor, Actor target, Vector2 tmp) {
        // tmp is read as a point in actor's local coordinates and overwritten with the same point
        // in the coordinates of target's parent.
        actor.localToStageCoordinates(tmp);
        target.getParent().stageToLocalCoordinates(tmp);
        return tmp;
    }

    /**
     * 将换行转义的字符串去掉转义
     * */
    public static String unescapeNewlines(String source){
        if(source == null || source.isEmpty()) return source;
        // First turns each backslash-n pair into a real newline, then turns a backslash followed
        // by a newline back into backslash-n. As a result, text with two backslashes before n ends
        // up as one backslash and n rather than a line break.
        return source.replaceAll("\\\\n", "\n").replaceAll("\\\\\n", "\\\\n");
    }

    /**
     * 将actorChild的坐标转换到targetParent的坐标
     * */
    public static Vector2 localToParent(Actor actorChild, Actor targetParent, Vector2 tmp) {
        actorChild.localToStageCoordinates(tmp);
        targetParent.stageToLocalCoordinates(tmp);
        return tmp;
    }

    public static void centerOnActor(Actor target, Actor src) {
        // The position is src's local centre, so this centres target only when target is a child
        // of src.
        target.setPosition(src.getWidth()/2, src.getHeight()/2, 1);
    }

    public static void centerInGroup(Actor target, Actor src, Group group) {
        Vector2 ol = tempVector;
        ol.set(src.getWidth()/2, src.getHeight()/2);
        // Converts src's centre into group's coordinates; target is expected to be positioned in
        // that same space.
        src.localToActorCoordinates(group, ol);
        target.setPosition(ol.x, ol.y, 1);
    }

    public static boolean hasElements(int[] ids){
        return ids != null && ids.length > 0;
    }

    /**靠近斜率*/
    public static float moveTowards(float src, float tar, float step){
        // Moves src by step toward tar without passing it: src 0, tar 5, step 2 gives 2, and src 4
        // gives 5 instead of 6.
        float cv = step * (tar < src ? -1 : 1) + src;
        if(tar >= src) {
            return Math.min(cv, tar);
        }else {
            return Math.max(cv, tar);
        }
    }

    public static Vector2 screenCenter(){
        // A new Vector2 is built on each call, so callers may keep it.
        return new Vector2(GameCache.camera.getWidth()/2, GameCache.camera.getHeight() / 2);
    }

    public static void centerOnBounds(Actor target, Actor src) {
        // Uses src's position in its parent, so target and src should share a parent.
        target.setPosition(src.getX() + src.getWidth()/2, src.getY() + src.getHeight()/2, 1);
    }

    public static float computeScaleFit(float fw, float tw, float fh, float th){
        if(th/fh < tw/fw){
            return fh/fw;
        }else{
            return th/tw;
        }
    }

    public static Color rgbColor(int r, int g, int b){
        // Channels are 0-255 and alpha is fixed at 1: (255, 128, 0) gives (1, 0.502, 0).
        return new Color((float)r/255f, (float)g/255f, (float)b/255f, 1f);
    }

    /**纯色图片*/
    public static ImageActor createColorImage(Color c, float w, float h){
        // The white region is tinted by setColor, so the image shows colour c, including its
        // alpha.
        ImageActor img = new ImageActor(ResourceManager.getCache().getWhiteRegion());	//纯色图片
        img.setSize(w, h);
        img.setColor(c);
        return img;
    }

    public static void disableActor(Actor actor){
        actor.setTouchable(Touchable.disabled);
    }

    /**禁用所有的子控件*/
    public static void disableChildren(Group group){
        for(Actor noneClick : group.getChildren()) {
            noneClick.setTouchable(Touchable.disabled);
        }
    }

    public static Drawable loadTextureRegion(String src){
        return ResourceManager.getLoader().getDrawable(src);
    }

    public static boolean isEmptyString(String str){
        return str == null || str.isEmpty();
    }

    public static Actor addAndSize(Group group, Actor actor){
        group.addActor(actor);
        // The group takes the actor's unscaled size, and the actor keeps its position.
        group.setSize(actor.getWidth(), actor.getHeight());
        return actor;
    }

    public static void enableActor(Actor actor){
        actor.setTouchable(Touchable.enabled);
    }

    public static String normalizePath(String src){
        // The regex matches one backslash, so each backslash becomes a forward slash.
        return src.replaceAll("\\\\", "/");
    }

    public static String describeActorPath(Actor actor){
        if(actor == null){
            return "null";
        }
        if(actor.getParent() == null) {
            return "null/[" + actorName(actor) +"]";
        }
        StringBuilder sb = new StringBuilder();
        Actor p = actor.getParent();
        Stage stage = actor.getStage();
        sb.append("[");
        sb.append(actorName(actor));
        sb.append("]");
        // Walks up from the actor, prepending each ancestor: a button named btn in a group named
        // panel on a stage gives ROOT/panel/[btn], and unnamed actors show their class name.
        while(p != null) {
            if(stage != null && p == stage.getRoot()) {
                sb.insert(0, "ROOT/");
            }else {
                sb.insert(0, actorName(p) + "/");
            }
            p = p.getParent();
        }
        return sb.toString();
    }

    public static float interpolateIndex(int key, int[] keyPoint){
        float total = 0;
        if(keyPoint == null || keyPoint.length == 0) return total;
        int last = 0;
        // keyPoint is read as ascending thresholds, each owning an equal 1/n slice of 0..1, and
        // key is interpolated linearly inside its slice. With {10, 20}, key 15 gives 0.5 + 0.5 *
        // 5/10 = 0.75, key 5 gives 0.25, and any key above the last threshold gives 1.
        float step = 1f / keyPoint.length;
        for(int i=0; i<keyPoint.length; ++i){
            int kv = keyPoint[i];
            if(key <= kv){
                return total + step * ((float)(key - last) / (float)(kv - last));
            }
            last = kv;
            total = step * (i + 1);
        }
        return total;
    }

    public static ImageActor addImageNamed(Group imgBar, String imgName) {
        ImageActor image = newImage(imgName);
        imgBar.addActor(image);
        imgBar.setSize(image.getWidth(), image.getHeight());
        return image;
    }

    public static Group newGroup(){
        Group image = new Group();
        // Without transform, the group's rotation and scale are not applied to its children when
        // they are drawn.
        image.setTransform(false);
        return image;
    }
    public static ImageActor newImage(String src){
        Drawable sk = ResourceManager.getLoader().getDrawable(src);
        ImageActor img = new ImageActor(sk);
        // Origin 1 (Align.center) makes rotation and scaling pivot on the image centre.
        img.setOrigin(1);
        return img;
    }

    public static ImageActor newImageRegion(String src, int x, int y, int w, int h){
        // The four ints go to NinePatch's left, right, top and bottom split sizes, in that order.
        NinePatch imgRegion = new NinePatch(ResourceManager.getLoader().getTexture(src), x, y, w, h);
        ImageActor bg = new ImageActor(imgRegion);
        bg.setOrigin(1);
        return bg;
    }

    public static boolean isOutOfBounds(Actor actor) {
        //没有舞台表示未添加
        Stage stage = actor.getStage();
        // An actor that has not been added to a stage counts as out of bounds.
        if(stage == null) {
            return true;
        }
        stage = actor.getStage();
        Vector2 origin = tempVector;
        origin.set(actor.getWidth()/2, actor.getHeight()/2);
        actor.localToStageCoordinates(origin);
        //是否超过边际
        float hw = actor.getWidth() * actor.getScaleX() * 0.5f;
        float hh = actor.getHeight() * actor.getScaleY() * 0.5f;
        // The bounds are the stage enlarged on every side by half the scaled size plus 5. A
        // 100x100 actor at scale 1 on an 800-wide stage is out once its centre passes x 855 or
        // falls below -55.
        float rx = stage.getWidth() + hw + 5;
        float ry = stage.getHeight() + hh + 5;
        float lx = -hw-5;
        float ly = -hh-5;
        if(origin.x < lx || origin.x > rx || origin.y < ly || origin.y > ry) {
            return true;
        }
        return false;
    }

    /**
     * 按控件的u()、b0()尺寸设置大小
     * */
    public static void resizeToScreen(Label target) {
        target.setSize(target.getPrefWidth(), target.getPrefHeight());
    }

    public static void fitWidth(Actor actor, float fitW){
        // setSize scales both sides, so the aspect ratio is kept: a width of 200 fitted to 100
        // halves the height too.
        scaleBy(actor, fitW / actor.getWidth());
    }

    /**
     * 在长宽范围内缩放
     * */
    public static void fitInside(Actor actor, float maxWidth, float maxHeight){
        float r = actor.getWidth() / actor.getHeight();
        float dr = maxWidth / maxHeight;
        // Compares aspect ratios to pick the binding side: 200x100 into 50x50 has ratio 2 against
        // 1, so it becomes 50x25. The size is set, not the scale.
        if(r > dr){
            //按宽度缩放
            actor.setSize(maxWidth, maxWidth / r);
        }else{
            actor.setSize(r * maxHeight, maxHeight);
        }
        actor.setOrigin(1);
    }

    public static void fitHeight(Actor actor, float fitH){
        scaleBy(actor, fitH / actor.getHeight());
    }

    public static void scaleBy(Actor actor, float scale){
        actor.setSize(actor.getWidth()*scale, actor.getHeight()*scale);
    }

    public static String actorName(Actor actor) {
        if(actor == null) {
            return "null";
        }
        // Falls back to the fully qualified class name for unnamed actors.
        if(actor.getName() == null)
            return actor.getClass().getName();
        return actor.getName();
    }

    public static TextureRegion loadRegionByName(String imgName) {
        TextureRegion ir = ResourceManager.getLoader().findRegion(imgName);
        return ir;
    }

    // Other names callers use for the helpers above.
    public static ImageActor colorImage(Color c, float w, float h) {
        return createColorImage(c, w, h);
    }

    public static String concat(Object... objects) {
        return concatStrings(objects);
    }

    public static TextureRegion findRegion(String imgName) {
        return loadRegionByName(imgName);
    }

    public static Drawable getDrawable(String src) {
        return loadTextureRegion(src);
    }

    public static float approach(float src, float tar, float step) {
        return moveTowards(src, tar, step);
    }

    /** Centres target inside group (group-local coordinates). */
    public static void centerIn(Actor target, Actor group) {
        centerOnActor(target, group);
    }

    /**
     * Centres target on src's centre. src may be target's parent or any other actor of the same
     * tree; its centre is converted into the coordinates of target's parent, so target must
     * already be added.
     */
    public static void alignTo(Actor target, Actor src) {
        centerInGroup(target, src, target.getParent());
    }

    /**
     * Makes an actor a screen overlay (hint effects, warning banners, the danger flash): it shows
     * over the scene but never takes touches, so play input reaches the actors below.
     */
    public static void placeOnScreen(Actor actor) {
        disableActor(actor);
    }

    /** Adds bg to the group and sizes the group to it. */
    public static void setBackground(Group group, Actor bg) {
        addAndSize(group, bg);
    }

    /** Fits the actor inside a square of the given size, keeping its aspect ratio. */
    public static void fitSize(Actor actor, float size) {
        fitInside(actor, size, size);
    }

    /** Sizes a label to its preferred size, so it is only as large as its text. */
    public static void shrinkLabel(Label label) {
        resizeToScreen(label);
    }
}
