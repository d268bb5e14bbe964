/*
 * A singleton registered with ModuleManager whose instance holds no state. getInstance builds and
 * registers it on the first call and returns the stored instance after that.
 */
package signin;

import com.badlogic.gdx.utils.Disposable;

import game.manager.ModuleManager;

/**
 * The game's Sign in with Apple wrapper. Apple accounts are only offered on iOS builds, so on this
 * platform the wrapper holds no session and the settings toggles treat Apple as signed out.
 */
public class AppleSignIn implements Disposable {

    private AppleSignIn() {
    }

    /** Created and registered with ModuleManager on first use. */
    public static AppleSignIn getInstance() {
        AppleSignIn ins = ModuleManager.get(AppleSignIn.class);
        if (ins == null) {
            ModuleManager.addInstance2(AppleSignIn.class, ins = new AppleSignIn());
        }
        return ins;
    }

    @Override
    public void dispose() {
    }
}
