package app.ui.widgets;

import app.pelrator.HighlightPressHandler;
import app.ui.dialog.SignInDialog;
import d6.Actor;
import d6.Container;
import exec.GameUtils;
import signin.AppleSignIn;

/**
 * Shows the sign-out box for whichever provider is active. Apple is checked before Facebook.
 */
public class SignOutToggle extends SettingToggle {
    protected Container facebookBox;
    protected Container appleBox;

    public SignOutToggle(Container root){
        super(root);

        facebookBox = (Container) root.findActor("signOutFacebookBox");
        appleBox = (Container) root.findActor("signOutAppleBox");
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
        // Both boxes are hidden first, so at most one ends up visible.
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

    /**
     * The Facebook path reuses signIn, which logs out when a session is active. With no provider
     * active, the sign-in dialog opens instead.
     */
    public void signOut() {
        if(isAppleSignedIn()){

            signOutApple(this);

        }else if(isLoggedIn()){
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
