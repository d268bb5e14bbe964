/*
 * Response to a permission request, pairing an AccessToken with the response's message text.
 */
package app.facebook;

public class TokenResponse extends ResponseBase {

	private AccessToken token;


	public TokenResponse(AccessToken token, String message) {
		super(message);
		setToken(token);
	}
	
	public AccessToken getToken() {
		return token;
	}

	public void setToken(AccessToken token) {
		this.token = token;
	}

}
