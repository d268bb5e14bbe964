/*
 * Base layer that owns a BindingRegistry for its layout; when the layer hides everything, it
 * passes itself to the registry's detachChildren.
 */
package app.ui;

import app.layout.json.BindingRegistry;

import ui.layer.BaseLayer;

public abstract class UiPage extends BaseLayer
{
    protected BindingRegistry layoutContext = new BindingRegistry();

    @Override
    public void onHideAll()
    {
        layoutContext.detachChildren(this);
    }

    public BindingRegistry getLayoutContext()
    {
        return layoutContext;
    }
}
