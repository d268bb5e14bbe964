package app.social;

import app.facebook.FacebookSession;
import app.facebook.SessionFactory;
import app.facebook.TokenData;
import com.badlogic.gdx.Gdx;

public class FacebookFactory implements SessionFactory
{

    @Override
    public FacebookSession createSession(TokenData td)
    {
        // Sessions are created only when Gdx.app is a y1.a_2; any other app type throws.
        if (!(Gdx.app instanceof y1.a_2))
            throw new RuntimeException("gdx-facebook: No support for: " + Gdx.app.getClass().getSimpleName());

        y1.a_2 game = (y1.a_2) Gdx.app;
        FacebookSessionImpl session = new FacebookSessionImpl(game, td);
        // The session is passed to game.u before being returned.
        game.u(session);
        return session;
    }
}
