/*
 * Holds a result callback once a subclass's accepts approves it. bindData casts without checking,
 * so accepts must pass only callbacks of type T.
 */
package app.dataload;

import config.ConfigurableBase;
import app.callback.ResultCallback;

public abstract class DataBinder<D, T extends ResultCallback<D>> extends ConfigurableBase {
    protected T data;

    protected DataBinder() {

    }

    public boolean bindData(ResultCallback<?> data) {
        if (accepts(data)) {
            this.data =(T)data;
            return true;
        }
        return false;
    }

    public abstract boolean accepts(ResultCallback<?> callback);
}
