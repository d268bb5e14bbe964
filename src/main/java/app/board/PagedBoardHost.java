package app.board;

import com.badlogic.gdx.graphics.g2d.Batch;

import callback.ValueCallback;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import game.util.GameUtil;

public class PagedBoardHost extends ScrollPane {

    public  PagedBoardHost(){

        super(GameUtil.newGroup());
    }

    public Group getCurrentPageActor() {
        return (Group) getActor();
    }

    protected void notifyPageChanged() {
        if(pageListeners != null)
        {
            pageListeners.onResult(getCurrentPageActor());
        }
    }

    public ValueCallback<Group> pageListeners;

    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        // This runs on every F2 call, before the superclass draws, so listeners fire each time and
        // not only when the page changes.
        notifyPageChanged();
        super.drawChildren(batch, parentAlpha);
    }
}
