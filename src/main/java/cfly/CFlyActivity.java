package cfly;

import app.active.ActiveData;

/**
 * Any collect-fly activity as the analytics tags see it (by its activity id); the collect rules are
 * in activity.CollectActivity.
 */
public abstract class CFlyActivity extends ActiveData {
}
