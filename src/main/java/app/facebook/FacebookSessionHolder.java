/*
 * Keeps one process-wide session; getSession returns null until initSession runs, and each
 * initSession call replaces the previous one.
 */
package app.facebook;

public class FacebookSessionHolder {
	
	private static FacebookSession session;
	
	public static FacebookSession getSession()
	{
		return session;
	}
	
	public static FacebookSession initSession(SessionFactory factory, TokenData tokenData)
	{
		session = factory.createSession(tokenData);
		return session;
	}	
}
