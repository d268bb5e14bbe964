/*
 * Shared base for the GarteMex dialogs: the constructor stores the page and calls initViews before
 * subclass field initializers have run, so initViews must not rely on them. Each showing rebuilds
 * the tiles through refreshItems.
 */
package app.gartemex;

import app.veldetec.SellGarteMexPage;
import app.layout.json.BindingRegistry;
import app.ui2.BasePage;

public abstract class GarteMexDialogBase extends BasePage {
    public final SellGarteMexPage host;
    protected BindingRegistry subscriptions = new BindingRegistry();

    public GarteMexDialogBase(SellGarteMexPage host) {
        stackable = true;

        this.host = host;
        initViews();
    }

    protected abstract void initViews();

    protected abstract void refreshItems();

    @Override
    protected void onContentReady() {

        subscriptions.detachChildren(this);
    }

    @Override
    protected void onShown() {
        super.onShown();
        refreshItems();
    }

    public abstract void playOpenAnimation(GarteMexBox box);
}
