/*
 * Drives a Facebook sign-in switch in settings. A press signs out when the session is logged in;
 * otherwise it shows a login dialog and requests read permission for the public profile. refresh
 * swaps the two labels and sets the switch state from the session. signIn is static so other
 * toggles reuse the same flow with themselves as the toggle to refresh.
 */
package app.ui.widgets;

import app.dialogs.LoginDialog;
import app.facebook.FacebookError;
import app.facebook.FacebookProfileHelper;
import app.facebook.FacebookSession;
import app.facebook.FacebookSessionHolder;
import app.facebook.Permission;
import app.facebook.RequestCallback;
import app.facebook.TokenResponse;
import app.core.UserManager;
import app.pelrator.HighlightPressHandler;
import app.ui.text.ShadowLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import exec.GameUtils;
import exec.LoginTask;

public class LoginToggle extends SettingToggle {

    protected ShadowLabel onLabel;
    protected ShadowLabel offLabel;


    public LoginToggle(Group root){
        super(root);

        // lbBtn is visible while logged out and lbBtnOut while logged in.
        onLabel = (ShadowLabel) root.findActor("lbBtn");
        offLabel = (ShadowLabel) root.findActor("lbBtnOut");
    }

    @Override
    public void onClick() {
        // This installs the press listener; the sign-in runs only when the group is activated
        // later.
        GameUtils.addActorListener(root,new HighlightPressHandler(){

            @Override
            public void onActivate(Actor actor) {
                signIn(LoginToggle.this);
            }

        });
    }

    public static void signIn(SettingToggle toggle){
        final FacebookSession session = FacebookSessionHolder.getSession();

        // Logout clears the token before the player's logout handling, then updates the toggle.
        if(session.isLoggedIn()){
            session.clearToken();

            UserManager.getPlayer().onLogout();

            toggle.refresh();

        }else{
            // The dialog is shown before the request so it covers the wait. Failure, error and
            // cancel each hide it with a message where given.
            final LoginDialog dialog = new LoginDialog();
            dialog.showNow();

            session.requestPermissions(Permission.READ,
                    FacebookProfileHelper.newPublicProfileScope(), new RequestCallback<TokenResponse>(){

                @Override
                public void onFailure(Throwable throwable) {
                    GameUtils.showMessage("Login failed!");
                    dialog.tryHide(true);
                }

                @Override
                public void onError(FacebookError error) {
                    GameUtils.showMessage("Login Error!");
                    dialog.tryHide(true);
                }

                @Override
                public void onSuccess(TokenResponse res) {
                    // On success the dialog and toggle are handed on to LoginTask instead of being
                    // hidden here.
                    new LoginTask(res, dialog,toggle).start();
                }

                @Override
                public void onCancel() {
                    dialog.tryHide(true);
                }



            });
        }
    }

    @Override
    public void refresh() {
        if(FacebookSessionHolder.getSession().isLoggedIn()){
                onLabel.setVisible(false);
                offLabel.setVisible(true);

                // setOn notifies the listener only when the state actually changes.
                setOn(true);
        }else{
                onLabel.setVisible(true);
                offLabel.setVisible(false);

                setOn(false);
        }
    }
}
