package app.ui2;


/**
 * Sets the flags shared by pages: dispose on hide, hide previous, and auto hide.
 */
public abstract class BasePage extends ui.layer.BaseDialog{
	/** Layout bindings of the page file a subclass attaches; applied in its onContentReady. */
	protected app.layout.json.BindingRegistry binder = new app.layout.json.BindingRegistry();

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
