package app.ui2;

import app.ui.layer.BaseLayer;

/**
 * Sets the flags shared by pages: dispose on hide, hide previous, and auto hide.
 */
public abstract class BasePage extends BaseLayer{
	public BasePage(){
		disposeOnHide=true;
		hidePrevious = true;
		autoHideEnabled= true;
	}
	@Override
	protected void showAnimated() {
		super.showAnimated();
	}
}
