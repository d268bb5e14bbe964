package app.ui2;


/**
 * Sets the flags shared by pages: dispose on hide, hide previous, and auto hide.
 */
public abstract class BasePage extends ui.layer.BaseDialog{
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
