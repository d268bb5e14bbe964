/*
 * Supplies request defaults: GET, a 10000 ms timeout, the Graph base URL, an empty path, and
 * disabled until enable() is called.
 */
package app.facebook;

import com.badlogic.gdx.utils.ObjectMap;

public abstract class HttpRequestBase implements HttpRequest {

	protected String path = "";
	protected String baseUrl = "https://graph.facebook.com/";
	protected boolean enabled = false;	
	private String method = "GET";
	private int timeout = 10000;
	protected ObjectMap<String, String> params=new ObjectMap<String, String>();
	@Override
	public HttpRequestBase addParam(String key, String value) {
		// A repeated key replaces the earlier value.
		params.put(key,value);
		return this;
	}

	@Override
	public int getTimeout() {
		return timeout;
	}

	@Override
	public String getPath() {
		return path;
	}
	
	@Override
	public boolean isEnabled() {
		return enabled;
	}
	
	@Override
	public String getMethod()
	{
		return method;
	}

	@Override
	public String getUrl()
	{
		// Returns only the base; the path is kept separately.
		return baseUrl;
	}

	

	public HttpRequestBase setPath(String path) {

		// Trims and strips one leading slash, so " /me " becomes "me"; a null path throws.
		this.path = path.trim();
		if (this.path.startsWith("/")) {
			this.path = this.path.replaceFirst("/", "");
		}
		return this;
	}

	public HttpRequestBase enable() {

		enabled = true;
		return this;
	}
}
