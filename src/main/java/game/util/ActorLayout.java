/*
 * Positions scene2d actors along one line about a centre point. Most methods space n actors evenly
 * with the offset (i - (n/2 - 0.5)) * step, so the centres sit symmetrically about the given
 * centre. They differ only in how step is chosen and whether x or y varies, and the Children
 * variants copy a group's children into an array and use the group's own centre. arrangeChain
 * instead packs actors edge to edge with a fixed gap.
 */
package game.util;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.utils.Array;

public class ActorLayout {
    /**从左到右顺序排列*/
    public static void arrangeChildrenRowFit(Group group, float avaliable, float maxStep){
        int size = group.getChildren().size;
        Actor[] list = new Actor[size];
        for(int i=0;i<size;i++)
            list[i] = group.getChildren().get(i);
        arrangeRowFit(avaliable, maxStep, group.getWidth()/2, group.getHeight()/2, list);
    }

    /**将第一个元素放在最前面*/
    public static void arrangeColumnCentred(float spread, float centerX, float centerY, Actor... originList) {
        if(originList.length == 0) return;
        // With 3 actors mid is 1, giving offsets -step, 0 and +step; with 4 it is 1.5, giving
        // -1.5, -0.5, 0.5 and 1.5 steps. Alignment 1 (Align.center) places each actor by its
        // centre.
        float mid = originList.length / 2f - 0.5f;
        float step = spread / (float)originList.length;
        for(int i=0; i<originList.length; i++) {
            //偏移量
            float dis = (i - mid) * step;
            originList[i].setPosition(centerX + dis, centerY, 1);
        }
    }

    public static void arrangeChildrenColumn(Group group){
        int size = group.getChildren().size;
        Actor[] list = new Actor[size];
        for(int i=0;i<size;i++)
            list[i] = group.getChildren().get(i);
        arrangeColumnCentred(group.getWidth(), group.getWidth()/2, group.getHeight()/2, list);
    }

    /**将第一个元素放在最前面*/
    public static void arrangeRowFit(float spread, float maxStep, float centerX, float centerY, Actor... originList) {
        if(originList.length == 0) return;
        float mid = originList.length / 2f - 0.5f;
        float step = spread / (float)originList.length;
        // The gap shrinks to fit spread but never exceeds maxStep: spread 400 over 3 actors gives
        // 133.3, capped to 80 when maxStep is 80.
        float size = Math.min(maxStep, step);

        for(int i=0; i<originList.length; i++) {
            //偏移量
            float dis = (i - mid) * size;
            originList[i].setPosition(centerX + dis, centerY, 1);
        }
    }

    /**将第一个元素放在最前面*/
    public static void arrangeArrayRow(float maxSpread, float centerX, float centerY, Array<? extends Actor> originList) {
        // With both limits equal, the step is maxSpread/size for any non-empty list.
        arrangeArrayFit(maxSpread, maxSpread, centerX, centerY, originList);
    }

    public static void arrangeArrayFit(float maxSpread, float fitSpread, float centerX, float centerY, Array<? extends Actor> originList) {
        int size = originList.size;
        if(size == 0) return;
        float mid = size / 2f - 0.5f;
        float step = Math.min(fitSpread, maxSpread / (float)size);

        for(int i=0; i<originList.size; i++) {
            //偏移量
            float dis = (i - mid) * step;
            originList.get(i).setPosition(centerX + dis, centerY, 1);
        }
    }
    /**
    * spread 总间隔最远
    * */
    public static void arrangeRowCentred(float spread, float centerX, float centerY, Actor... originList) {
        if(originList.length == 0) return;
        float mid = originList.length / 2f - 0.5f;
        float step = spread / (float)originList.length;

        for(int i=0; i<originList.length; i++) {
            //偏移量
            float dis = (i - mid) * step;
            // Only y varies here, so the actors form a vertical line at centerX.
            originList[i].setPosition(centerX, centerY + dis, 1);
        }
    }

    /**按间隔排成一列*/
    public static void arrangeChain(float space, float centerX, float bottomY, Actor... originList) {
        // Total width is every actor's width plus (n-1) gaps: widths 40 and 60 with space 10 give
        // 110, so the first actor starts 55 left of centerX.
        float width = (originList.length - 1) * space;
        for(int i=0;i<originList.length;i++) {
            //无间隔尺寸*数量+间隔
            width += originList[i].getWidth();
        }
        float startX = centerX - width * 0.5f;
        for(int i=0;i<originList.length;i++) {
            // Align.left (8) puts the left edge at startX and centres the actor vertically on
            // bottomY; the next start comes from getRight, which is x plus the unscaled width.
            originList[i].setPosition(startX, bottomY, 8);
            startX = originList[i].getRight() + space;
        }
    }
}
