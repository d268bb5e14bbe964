package app.board;

import b4.a_2;

import callback.ValueCallback;

import d6.e_2;

import ui.widget.j_2;

import game.util.GameUtil;

public class PagedBoardHost extends j_2 {

    public  PagedBoardHost(){

        super(GameUtil.newGroup());
    }

    public e_2 getCurrentPageActor() {
        return (e_2) a3();
    }

    protected void notifyPageChanged() {
        if(pageListeners != null)
        {
            pageListeners.onResult(getCurrentPageActor());
        }
    }

    public ValueCallback<e_2> pageListeners;

    @Override
    protected void F2(a_2 batch, float parentAlpha) {
        // This runs on every F2 call, before the superclass draws, so listeners fire each time and
        // not only when the page changes.
        notifyPageChanged();
        super.F2(batch, parentAlpha);
    }
}
