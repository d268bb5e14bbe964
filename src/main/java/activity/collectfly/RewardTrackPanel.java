/*
 * Lays out a vertical track of reward boxes, one per model reward, inside the host's current page
 * actor. Each layout pass widens the container to the panel and restacks the boxes bottom-up with
 * box 1 lowest. Boxes are spaced evenly, and a connector image is stretched between the first and
 * last box. scrollToItem centres the view on a box, and applyState passes the next-reward value on
 * to every box.
 */
package activity.collectfly;

import app.board.PagedBoardHost;
import game.util.GameUtil;
import activity.CollectActivity;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.widget.ImageActor;

public class RewardTrackPanel extends PagedBoardHost {
    public final CollectActivity model;
    Group container;
    CollectFlyRewardBox[] items;
    ImageActor track;
    public RewardTrackPanel(CollectActivity model){
        this.model = model;
        container = getCurrentPageActor();
        init();
    }
    private void init(){
        ImageActor i;

        // The track is added before any box, so scene2d draws it beneath them.
        track=(i=GameUtil.newImageRegion("image/ui/actives/sjzfj/zfj-shutiao.png",16,16,16,16));
        container.addActor(i);
        items=new CollectFlyRewardBox[model.getRewards().length];

        for(int j=0;j<items.length;j++){
            CollectFlyRewardBox item = new CollectFlyRewardBox(model, j + 1);
            container.addActor(item);
            items[j] = item;
        }

    }
    public void scrollToItem(int index){
        // The index is 1-based and clamped to 1..items.length, so 0 or 99 select the first or last
        // box.
        if(index>items.length){
            index=items.length;
        }
        if(index<1){
            index=1;
        }
        CollectFlyRewardBox target= items[index-1];
        scrollTo(0, target.getY(1) - getHeight()/2f,getWidth(),getHeight());

    }

    @Override
    public void layout() {
        super.layout();
        // container is null until the constructor assigns it, so any earlier layout call skips
        // item placement.
        if(container!=null){
            container.setWidth(getWidth());
            layoutItems();
        }
    }

    public void layoutItems(){
        float space = 10;
        float pd=20;
        float cx=getWidth()/2f;
        float w=items[0].getHeight()+space;

        // Example: boxes 100 high, 5 boxes: stride 110, ts = 40 + 550 - 10 = 580; with a panel 800
        // high, cy becomes 240, which pushes the stack to the top.
        float ts=pd*2+(w)*items.length-space;
        float cy=pd;
        if(ts<getHeight()){
            cy+=((getHeight()-ts));
            ts=getHeight();
        }

        container.setHeight(ts);

        for(int i=0;i<items.length;i++) {
            CollectFlyRewardBox item=items[i];
            // Align 4 is bottom, so (cx, cy) is each box's bottom-centre.
            item.setPosition(cx, cy,4);
            cy+=w;
        }
        // The height is measured bottom to bottom but starts at the first box's centre, so with
        // equal box heights the track joins the first and last centres.
        track.setHeight(items[items.length-1].getY()-items[0].getY());
        track.setPosition(items[0].getX()+52f,items[0].getY(1),4);
    }
    public void applyState(int nextReward){
        for(int i=0;i<items.length;i++) {
            CollectFlyRewardBox item=items[i];
            item.updateState(nextReward);
        }
    }
}
