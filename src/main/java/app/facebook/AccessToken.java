/*
 * Holds an access token string, which the setter keeps non-null, and its expiration as an
 * unvalidated long.
 */
package app.facebook;

public class AccessToken{

	private String token;
	private long expiration;

	public AccessToken(String token, long expiration) {
		// Goes through setToken so a null token throws here too.
		setToken(token);
		setExpiration(expiration);
	}

	public long getExpiration() {
		return expiration;
	}

	public String getToken() {
		return token;
	}

	public void setExpiration(long expiration) {
		this.expiration = expiration;
	}

	public void setToken(String token) {
		if (token == null) {
			throw new NullPointerException("token may not be null.");
		}
		this.token = token;
	}

}
