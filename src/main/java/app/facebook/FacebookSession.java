package app.facebook;

import com.badlogic.gdx.utils.Array;

/**
 * Session through which graph requests run. Results come back through RequestCallback.
 */
public interface FacebookSession {
	TokenData getTokenData();
	
	boolean isLoggedIn();

	/**
	 * Reloads the saved access token (at launch), so isLoggedIn reflects the stored login.
	 */
	void refresh();

	void execute(HttpRequest request, RequestCallback<GraphUserResponse> callback);

	void requestPermissions(Permission type, Array<String> permissions, RequestCallback<TokenResponse> callback);

	void logout();

	void clearToken();
}
