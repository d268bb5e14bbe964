/*
 * Shows a sign-out switch that reveals the box for whichever account is signed in, checking Apple
 * first and then Facebook. A press goes through the matching sign-out path. Facebook sign-out
 * reuses LoginToggle.signIn, which logs out when a session exists. When neither account is signed
 * in, the press opens SignInDialog instead.
 */
package app.ui.widgets;

import app.pelrator.HighlightPressHandler;
import app.ui.dialog.SignInDialog;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import exec.GameUtils;
import signin.AppleSignIn;

public class SignOutToggle extends SettingToggle {
    protected Group facebookBox;
    protected Group appleBox;

    public SignOutToggle(Group root){
        super(root);

        facebookBox = (Group) root.findActor("signOutFacebookBox");
        appleBox = (Group) root.findActor("signOutAppleBox");
    }

    @Override
    public void onClick() {
        GameUtils.addActorListener(root,new HighlightPressHandler(){

            @Override
            public void onActivate(Actor actor) {
                signOut();
            }

        });
    }

    @Override
    public void refresh() {
        // Both boxes are hidden first, so at most one is visible afterwards.
        appleBox.setVisible(false);
        facebookBox.setVisible(false);

        if(isAppleSignedIn()){

            appleBox.setVisible(true);
            setOn(true);

        }else if(isLoggedIn()){
            facebookBox.setVisible(true);
            setOn(true);

        }else{
            setOn(false);

        }
    }

    public void signOut() {
        if(isAppleSignedIn()){

            signOutApple(this);

        }else if(isLoggedIn()){
            // With a logged-in session this call performs the logout.
            LoginToggle.signIn(this);
        }else {
            SignInDialog dialog = new SignInDialog(this);
            dialog.showNow();
        }
    }

    public static void signOutApple(SettingToggle toggle){
        AppleSignIn.getInstance();
        throw null;
    }
}
