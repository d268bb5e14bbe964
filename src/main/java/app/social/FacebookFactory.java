package app.social;

import app.facebook.FacebookSession;
import app.facebook.SessionFactory;
import app.facebook.TokenData;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;

public class FacebookFactory implements SessionFactory
{

    @Override
    public FacebookSession createSession(TokenData td)
    {
        // Sessions are created only on the Android backend; any other app type throws.
        if (!(Gdx.app instanceof AndroidApplication))
            throw new RuntimeException("gdx-facebook: No support for: " + Gdx.app.getClass().getSimpleName());

        AndroidApplication game = (AndroidApplication) Gdx.app;
        FacebookSessionImpl session = new FacebookSessionImpl(game, td);
        // The session is registered for the activity's results before being returned.
        game.addAndroidEventListener(session);
        return session;
    }
}
