/*
 * Creates, from token data, the session that FacebookSessionHolder.initSession stores.
 */
package app.facebook;

public interface SessionFactory {

	FacebookSession createSession(TokenData tokenData);
}
