/*
 * Runs two asynchronous steps in order: start fetches the Facebook profile, and its callback calls
 * linkAccount. linkAccount's callback closes the dialog, reports a failure or opens the restart
 * dialog, and refreshes the toggle. The dialog, toggle and token reply are fixed at construction,
 * and start is the only entry point.
 */
package exec;

import app.dialogs.LoginDialog;
import app.dialogs.RestartDialog;
import app.facebook.FacebookProfileHelper;
import app.facebook.FacebookSessionHolder;
import app.facebook.TokenData;
import app.facebook.TokenResponse;
import app.net.IdLoginHandler;
import app.ui.widgets.SettingToggle;
import callback.ValueCallback;

/**
 * Finishes a Facebook sign-in started from a settings toggle: loads the player's Facebook profile,
 * links the Facebook id with the game account on the server (login type 3), then closes the
 * waiting dialog and refreshes the toggle. When the server keeps the account's older save, the
 * restart dialog opens.
 */
public class LoginTask {
    /** Login type of a Facebook account in the server's account link requests. */
    public static final int FACEBOOK_LOGIN = 3;

    final TokenResponse response;
    final LoginDialog dialog;
    final SettingToggle toggle;

    public LoginTask(TokenResponse response, LoginDialog dialog, SettingToggle toggle) {
        this.response = response;
        this.dialog = dialog;
        this.toggle = toggle;
    }

    public void start() {
        // The Facebook user id always comes from the current session, whatever the reply holds.
        TokenData data = FacebookSessionHolder.getSession().getTokenData();
        final String fbId = data.userId;
        // The token granted by this sign-in; the session's stored one if the reply carries none.
        final String token = response.getToken() != null ? response.getToken().getToken() : data.accessToken;
        // The profile (name and picture) is loaded first; the link runs whether or not that worked.
        FacebookProfileHelper.fetchUser(fbId, new ValueCallback<Boolean>() {
            @Override
            public void onResult(Boolean loaded) {
                // The loaded flag is ignored, so a failed profile fetch still links the account.
                linkAccount(fbId, token);
            }
        });
    }

    private void linkAccount(String fbId, String token) {
        new IdLoginHandler().login(FACEBOOK_LOGIN, fbId, token, new ValueCallback<IdLoginHandler.LoginResult>() {
            @Override
            public void onResult(IdLoginHandler.LoginResult result) {
                // Closed on every outcome, before any message or restart dialog appears.
                dialog.close(true);
                // Checked first, so Success_UseOldData is only reached for successful results and
                // a failure never opens the restart dialog.
                if (!result.success) {
                    GameUtils.showMessage("Login failed!");
                } else if (result == IdLoginHandler.LoginResult.Success_UseOldData) {
                    // The old save was applied to this device; the game must start again.
                    new RestartDialog().show();
                }
                // Refreshed in every case so the toggle shows the account state after the attempt.
                toggle.refresh();
            }
        });
    }
}
