/*
 * Holds at most one page actor, built by the subclass's createPage and attached to stage. open
 * ties the page to the game returned by a controller's getFlow, replacing it when the game changes
 * and detaching it when there is no started game. setShown creates or removes the page directly.
 */
package ui.pages;

import app.active.ActiveController;
import app.active.ActiveData;
import app.ui.widgets.Dismissible;
import app.ui3.EffectLayer;
import jalribex.AbstractActiveBox;
import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class PageBinder<T extends Actor & Dismissible> {
    T page;
    EffectLayer stage;
    Class<?> pageClass;
    ActiveController<?> pageData;

    public PageBinder(EffectLayer stage, Class<?> pageClass, ActiveController<?> pageData) {
        this.stage = stage;
        this.pageClass = pageClass;
        this.pageData = pageData;
    }

    /** Returns true if a new page has to be created for the given data; removes a page that belongs to other data */
    private boolean needsRecreate(ActiveData otherGame, ActiveController<?> component, boolean allowReuse) {
        // With no started game, or an active controller when reuse is allowed, the page is only
        // removed from the stage; its reference stays for open to clear.
        boolean isOwner = component.isActive() && allowReuse;
        if (otherGame == null || !otherGame.isStarted() || isOwner) {
            if (page != null) {
                page.remove();
            }
            return false;
        }
        // Treats the page as an AbstractActiveBox; a page built for a different game is removed
        // and dropped.
        if (page != null && ((AbstractActiveBox) page).getGame() != otherGame) {
            page.remove();
            page = null;
        }
        return page == null;
    }

    /** Returns true if the page has been removed from the stage */
    private boolean isPageDetached() {
        if (page != null && page.getParent() == null) {
            return true;
        }
        return false;
    }

    public ActiveController<?> getPageData() {
        return pageData;
    }

    public T getPage() {
        return page;
    }

    public Class<?> getPageClass() {
        return pageClass;
    }

    public void open(ActiveController<?> target, boolean allowReuse) {
        ActiveData otherGame = target.getFlow();
        if (needsRecreate(otherGame, target, allowReuse)) {
            page = createPage(otherGame);
            stage.addActor(this.page);
        } else {
            // Clears the reference left by the removal in needsRecreate, so after open with no
            // started game page is null.
            if (isPageDetached()) {
                page = null;
            }
        }
    }

    public void setShown(boolean shown, Object... params) {
        if (shown) {
            // Showing keeps an existing page; hiding removes and drops it.
            if (page == null) {
                page = createPage(params);
                stage.addActor(page);
                return;
            }
            return;
        }
        if (page != null) {
            page.remove();
            page = null;
        }
    }

    public abstract T createPage(Object... params);
}
