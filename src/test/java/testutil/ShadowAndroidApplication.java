/*
 * A Robolectric shadow that replaces AndroidApplication's initialize. It keeps the listener and
 * config in public fields a test can reach and makes the real activity Gdx.app.
 */
package testutil;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric has no EGL, so libGDX's Android backend can't build its GL view here (it asks EGL for an
 * OpenGL ES 2.0 config first). This initialize keeps the game listener and makes the activity Gdx.app, as the
 * backend does, without the view; no frame would be drawn under Robolectric anyway.
 */
@Implements(AndroidApplication.class)
public class ShadowAndroidApplication extends ShadowActivity {
    @RealObject
    AndroidApplication realApp;
    public ApplicationListener listener;
    public AndroidApplicationConfiguration config;

    @Implementation
    protected void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
        this.listener = listener;
        this.config = config;
        // The listener's create is never called here, so the game does not start unless the test
        // calls it.
        Gdx.app = realApp;
    }
}
