/*
 * A single-method callback through which a dialog hands itself to its listening children.
 */
package fenvatix;

import ui.layer.BaseDialog;

/**
 * A direct child of a dialog that is told each time the dialog (re)starts showing, before
 * onContentReady.
 */
public interface ResultListener {
   void onEvent(BaseDialog dialog);
}
