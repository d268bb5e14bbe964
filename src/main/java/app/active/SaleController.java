/*
 * Adapts ActiveController for sales. The overlay dialog and the view's page are built from the
 * loaded data through two subclass factories, play does nothing, and the tag and step are fixed at
 * construction.
 */
package app.active;

import app.ball.LevelSession;
import app.ball.RewardCounter;
import app.ui3.EffectLayer;
import jalribex.AbstractActiveBox;
import ui.layer.BaseDialog;
import ui.pages.PageBinder;

/**
 * Host of a sale: a loaded sale shows its own dialog and menu button, and the sale is never the
 * active activity. Subclasses name their tag, save key, unlock level, data class and step.
 */
public abstract class SaleController<T extends ActiveData> extends ActiveController<T> {
	private final String name;
	private final int step;

	protected SaleController(String name, String saveKey, int typeId, Class<T> dataClass, int step) {
		super(saveKey, typeId, dataClass);
		// The name also serves as the controller's prefix.
		prefix = name;
		this.name = name;
		this.step = step;
	}

	/** The dialog of the loaded sale. */
	protected abstract BaseDialog createDialog(T data);

	/** The menu button of the loaded sale. */
	protected abstract AbstractActiveBox<T> createButton(T data);

	@Override
	public void play(LevelSession session, RewardCounter counter) {
	}

	@Override
	public BaseDialog getOverlay() {
		// Without loaded data, the base overlay is used.
		if (data != null) {
			return createDialog(data);
		}
		return super.getOverlay();
	}

	@Override
	public PageBinder<?> createView(EffectLayer layer) {
		return new PageBinder<AbstractActiveBox<T>>(layer, dataClass, this) {
			@Override
			public AbstractActiveBox<T> createPage(Object... args) {
				// The binder's first argument is cast to the data class, so any other type throws
				// ClassCastException here.
				return createButton(dataClass.cast(args[0]));
			}
		};
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public String getTag() {
		return name;
	}

	@Override
	public int getStep() {
		return step;
	}
}
