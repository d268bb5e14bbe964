/*
 * Base for settings switches bound to a UI group. Subclasses install input in onClick and read
 * external state in refresh, reporting it through setOn. setOn stores the state and fires listener
 * only when the value changes. The static helpers report sign-in state; isAppleSignedIn touches
 * the Apple sign-in instance and returns false.
 */
package app.ui.widgets;

import app.facebook.FacebookSessionHolder;
import callback.ValueCallback;
import com.badlogic.gdx.scenes.scene2d.Group;
import signin.AppleSignIn;

public abstract class SettingToggle {
    public static boolean isAppleSignedIn(){
        AppleSignIn.getInstance();
        return false;
    }

    public static boolean isLoggedIn(){
        // A missing session counts as logged out.
        return FacebookSessionHolder.getSession() != null &&
                FacebookSessionHolder.getSession().isLoggedIn();
    }

    protected boolean on;
    protected Group root;

    public ValueCallback<Boolean> listener;

    public SettingToggle(Group root){
        this.root = root;
    }

    public abstract void onClick() ;

    public Group getRoot() {
        return root;
    }

    public abstract void refresh();

    public void setOn(boolean selected) {
        // Repeating the same state fires nothing.
        if(on != selected){
            on = selected;

            if(listener != null){
               listener.onResult(selected);
            }
        }
    }
}
