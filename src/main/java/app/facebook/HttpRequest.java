/*
 * Describes a request for a FacebookSession to execute: method, base URL, path, timeout,
 * parameters, body and an enabled flag.
 */
package app.facebook;

import com.badlogic.gdx.utils.ObjectMap;

import java.io.IOException;
import java.io.InputStream;

public  interface HttpRequest{
	String getMethod();

	String getUrl();

	ObjectMap<String, String> getParams();

	String getPath();

	int getTimeout();

	InputStream openStream()throws IOException;

	String getBody();

	boolean isEnabled();

	HttpRequestBase addParam(String key, String value);
}
