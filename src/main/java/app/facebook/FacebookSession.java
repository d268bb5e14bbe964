package app.facebook;

import exec.ObjectList;

/**
 * Session through which graph requests run. Results come back through RequestCallback.
 */
public interface FacebookSession {
	TokenData getTokenData();
	
	boolean isLoggedIn();

	void execute(HttpRequest request, RequestCallback<GraphUserResponse> callback);

	void requestPermissions(Permission type, ObjectList<String> permissions, RequestCallback<TokenResponse> callback);

	void logout();

	void clearToken();
}
