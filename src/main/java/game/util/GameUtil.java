package game.util;

import app.geometry.l_2;

import b4.q_2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;

import d6.b_2;
import d6.i_2;
import d6.e_2;
import d6.h_2;

import app.debug.Log;

import app.util.FloatTable;
import app.util.MathUtil;
import app.util.NodeCollector;
import app.util.TextureSettings;

import exec.c_2;

import game.manager.GameCache;
import game.manager.ResourceManager;

import ui.widget.d_2;
import ui.widget.g_2;

import java.util.Comparator;

public class GameUtil {
    public static Texture.TextureFilter defaultTextureFilter = Texture.TextureFilter.Nearest;
    /**
     * Shared temporaries. tempVector is overwritten by alignCentersAcross, centerInGroup and
     * isOutOfBounds, so hold no reference to it across calls.
     */
    public static final l_2 tempVector = new l_2();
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
        // The result lies in (-180,180]. A=350, B=10 gives 20; A=10, B=350 gives -20.
        float diff = normalizeAngle(angleB - angleA);	//通过两次的调整将差值都转为为[0,360]之间
        //如果正向偏离超过180，就是负向偏离了（360-diff)
        return diff > 180 ? -(360-diff) : diff;
    }

    /** 将b放到a的中心位置（a的中心转换到b的父容器坐标）*/
    public static void alignCentersAcross(b_2 a, b_2 b) {
        l_2 ol = tempVector;
        ol.n(a.t1()/2, a.f1()/2);
        a.G1(ol);
        b.k1().r2(ol);
        b.a2(ol.a, ol.b, 1);
    }

    /**
     * 两个角度之间的差值
     * */
    public static float angleDistance(float angleA, float angleB) {
        // The result is the unsigned shortest distance, from 0 to 180. 10 and 350 give 20.
        float a360 = normalizeAngle(angleA);
        float b360 = normalizeAngle(angleB);
        float diff = Math.abs(a360 - b360);
        return diff > 180 ? 360 - diff : diff;
    }

    /**
     * 比较字符串 不考虑为null
     * */
    public static boolean stringEquals(String a, String b) {
        // Two nulls compare as unequal.
        if(a != null && b != null) {
            return a.equals(b);
        }
        return false;
    }

    /**对列表进行排序，排序异常时只记录日志*/
    public static void sortSafely(c_2 list, Comparator com){
        try {
            // A comparator that throws leaves the list in whatever order the sort had reached.
            // Only the second stack frame is logged.
            list.sort(com);
        }catch(Exception e) {
            e.printStackTrace();
            Log.error(":U", "排序异常!:", e.getMessage());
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
        // The range includes both 0 and 360. -30 gives 330, -360 gives 360 (from -0 + 360), 360
        // stays 360, and 720 gives 0.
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
            list.append(objects[i]);
        }
        return list.toString();
    }

    public static l_2 localToStage(b_2 actor, b_2 target, l_2 tmp) {
        actor.G1(tmp);
        target.k1().r2(tmp);
        return tmp;
    }

    /**
     * 将换行转义的字符串去掉转义
     * */
    public static String unescapeNewlines(String source){
        if(source == null || source.isEmpty()) return source;
        // The first pass turns backslash-n into a newline. The second turns a backslash followed
        // by a newline back into a literal backslash-n, so a doubled backslash before n survives
        // as text.
        return source.replaceAll("\\\\n", "\n").replaceAll("\\\\\n", "\\\\n");
    }

    /**
     * 将actorChild的坐标转换到targetParent的坐标
     * */
    public static l_2 localToParent(b_2 actorChild, b_2 targetParent, l_2 tmp) {
        actorChild.G1(tmp);
        targetParent.r2(tmp);
        return tmp;
    }

    public static void centerOnActor(b_2 target, b_2 src) {
        // Only half of src's t1()/f1() is used, without src.u1()/v1() (which centerOnBounds adds).
        target.a2(src.t1()/2, src.f1()/2, 1);
    }

    public static void centerInGroup(b_2 target, b_2 src, e_2 group) {
        l_2 ol = tempVector;
        ol.n(src.t1()/2, src.f1()/2);
        src.D1(group, ol);
        target.a2(ol.a, ol.b, 1);
    }

    public static boolean hasElements(int[] ids){
        return ids != null && ids.length > 0;
    }

    /**靠近斜率*/
    public static float moveTowards(float src, float tar, float step){
        // step should not be negative; the result is clamped so it never passes tar. src 10, tar
        // 12, step 5 gives 12.
        float cv = step * (tar < src ? -1 : 1) + src;
        if(tar >= src) {
            return Math.min(cv, tar);
        }else {
            return Math.max(cv, tar);
        }
    }

    public static l_2 screenCenter(){
        return new l_2(GameCache.camera.Z0()/2, GameCache.camera.V0() / 2);
    }

    public static void centerOnBounds(b_2 target, b_2 src) {
        target.a2(src.u1() + src.t1()/2, src.v1() + src.f1()/2, 1);
    }

    public static float computeScaleFit(float fw, float tw, float fh, float th){
        if(th/fh < tw/fw){
            return fh/fw;
        }else{
            return th/tw;
        }
    }

    public static Color rgbColor(int r, int g, int b){
        // Channels 0-255 map to 0-1, and alpha is always 1.
        return new Color((float)r/255f, (float)g/255f, (float)b/255f, 1f);
    }

    /**纯色图片*/
    public static d_2 createColorImage(Color c, float w, float h){
        d_2 img = new d_2(ResourceManager.getCache().getWhiteRegion());	//纯色图片
        img.f2(w, h);
        img.setColor(c);
        return img;
    }

    public static void disableActor(b_2 actor){
        actor.h2(i_2.disabled);
    }

    /**禁用所有的子控件*/
    public static void disableChildren(e_2 group){
        for(b_2 noneClick : group.J2()) {
            noneClick.h2(i_2.disabled);
        }
    }

    public static g6.l_2 loadTextureRegion(String src){
        return ResourceManager.getLoader().getDrawable(src);
    }

    public static boolean isEmptyString(String str){
        return str == null || str.isEmpty();
    }

    public static b_2 addAndSize(e_2 group, b_2 actor){
        group.u2(actor);
        group.f2(actor.t1(), actor.f1());
        return actor;
    }

    public static void enableActor(b_2 actor){
        actor.h2(i_2.enabled);
    }

    public static String normalizePath(String src){
        // The regex matches one backslash, so "a\b" becomes "a/b".
        return src.replaceAll("\\\\", "/");
    }

    public static String describeActorPath(b_2 actor){
        if(actor == null){
            return "null";
        }
        if(actor.k1() == null) {
            return "null/[" + actorName(actor) +"]";
        }
        // Parents are inserted at the front while walking up, giving for example
        // "ROOT/panel/[button]". The stage's X0() is printed as ROOT.
        StringBuilder sb = new StringBuilder();
        b_2 p = actor.k1();
        h_2 stage = actor.p1();
        sb.append("[");
        sb.append(actorName(actor));
        sb.append("]");
        while(p != null) {
            if(stage != null && p == stage.X0()) {
                sb.insert(0, "ROOT/");
            }else {
                sb.insert(0, actorName(p) + "/");
            }
            p = p.k1();
        }
        return sb.toString();
    }

    /**
     * Each key point owns an equal share of [0,1]. With {10,20}, key 5 gives 0.25, key 15 gives
     * 0.75, and any key above 20 gives 1. Points must be strictly increasing, and the first above
     * 0, or a segment divides by zero.
     */
    public static float interpolateIndex(int key, int[] keyPoint){
        float total = 0;
        if(keyPoint == null || keyPoint.length == 0) return total;
        int last = 0;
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

    public static d_2 addImageNamed(e_2 imgBar, String imgName) {
        d_2 image = newImage(imgName);
        imgBar.u2(image);
        imgBar.f2(image.t1(), image.f1());
        return image;
    }

    public static e_2 newGroup(){
        e_2 image = new e_2();
        image.R2(false);
        return image;
    }
    public static d_2 newImage(String src){
        g6.l_2 sk = ResourceManager.getLoader().getDrawable(src);
        d_2 img = new d_2(sk);
        img.V1(1);
        return img;
    }

    public static d_2 newImageRegion(String src, int x, int y, int w, int h){
        b4.f_2 imgRegion = new b4.f_2(ResourceManager.getLoader().getTexture(src), x, y, w, h);
        d_2 bg = new d_2(imgRegion);
        bg.V1(1);
        return bg;
    }

    public static boolean isOutOfBounds(b_2 actor) {
        //没有舞台表示未添加
        h_2 stage = actor.p1();
        // An actor with no stage counts as out of bounds.
        if(stage == null) {
            return true;
        }
        stage = actor.p1();
        l_2 origin = tempVector;
        origin.n(actor.t1()/2, actor.f1()/2);
        actor.G1(origin);
        //是否超过边际
        float hw = actor.t1() * actor.n1() * 0.5f;
        float hh = actor.f1() * actor.o1() * 0.5f;
        float rx = stage.Z0() + hw + 5;
        float ry = stage.V0() + hh + 5;
        float lx = -hw-5;
        float ly = -hh-5;
        if(origin.a < lx || origin.a > rx || origin.b < ly || origin.b > ry) {
            return true;
        }
        return false;
    }

    /**
     * 按控件的u()、b0()尺寸设置大小
     * */
    public static void resizeToScreen(g_2 target) {
        target.f2(target.u(), target.b0());
    }

    public static void fitWidth(b_2 actor, float fitW){
        scaleBy(actor, fitW / actor.t1());
    }

    /**
     * 在长宽范围内缩放
     * */
    public static void fitInside(b_2 actor, float maxWidth, float maxHeight){
        // Aspect ratio is kept: 200x100 inside 100x100 gives r=2 above dr=1, so 100 and 50 are
        // passed to f2.
        float r = actor.t1() / actor.f1();
        float dr = maxWidth / maxHeight;
        if(r > dr){
            //按宽度缩放
            actor.f2(maxWidth, maxWidth / r);
        }else{
            actor.f2(r * maxHeight, maxHeight);
        }
        actor.V1(1);
    }

    public static void fitHeight(b_2 actor, float fitH){
        scaleBy(actor, fitH / actor.f1());
    }

    public static void scaleBy(b_2 actor, float scale){
        actor.f2(actor.t1()*scale, actor.f1()*scale);
    }

    public static String actorName(b_2 actor) {
        if(actor == null) {
            return "null";
        }
        // An actor without an h1() name is shown by its class name.
        if(actor.h1() == null)
            return actor.getClass().getName();
        return actor.h1();
    }

    public static q_2 loadRegionByName(String imgName) {
        q_2 ir = ResourceManager.getLoader().findRegion(imgName);
        return ir;
    }
}
