/*
 * Login data for the session: user id, access token, token file name and API version.
 */
package app.facebook;

public class TokenData {
    public String  tokenFileName;
    public String apiVersion;

    public String userId;
    public String accessToken;

	public TokenData(String userId, String accessToken) {
		super();
        this.tokenFileName=".gdxFacebookTokenData";
        this.apiVersion="v8.0";
		this.userId = userId;
		this.accessToken = accessToken;
	}
	
	/**
	 * Joins user id and access token with "|"; the picture download sends this as its
	 * access_token.
	 */
	public String toKey(){
		return userId +"|"+ accessToken;
	}
}
