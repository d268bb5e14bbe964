/*
 * Start-hint step bound to the CFlyDataSave instance that exists when the step is created.
 */
package cflydata;

import app.active.ActiveStartDialogShow;
import app.welnero.CFlyDataSave;

/**
 * Start step of the collect-fly activity: shows its start hint for CFlyDataSave.
 */
public class CFlyFlow extends ActiveStartDialogShow {

	public CFlyFlow() {
		super(CFlyDataSave.getInstance());
	}
}
