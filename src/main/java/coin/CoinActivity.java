/*
 * Lazily created singleton that holds the coin event's window through WindowActivity.
 */
package coin;

import app.active.WindowActivity;
import game.manager.ModuleManager;

/**
 * Host of the coin event. It keeps the server's activity window; no page shows it.
 */
public class CoinActivity extends WindowActivity {

    /**
     * Protected, so code outside the package and its subclasses can get the instance only from
     * getInstance.
     */
    protected CoinActivity() {
        super(":AMCoin", "_TmpActCoinDataSave", "ActCoin_", 2);
    }

    /** Created and registered with ModuleManager on the first call. */
    public static CoinActivity getInstance() {
        CoinActivity ins = ModuleManager.get(CoinActivity.class);
        if (ins == null) ModuleManager.addInstance2(CoinActivity.class, ins = new CoinActivity());
        return ins;
    }
}
