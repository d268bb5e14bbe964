/*
 * Describes a Graph API request whose parameters are sent as a URL-encoded form body built from
 * the inherited params map.
 */
package app.facebook;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GraphRequest extends HttpRequestBase {	
	/**
	 * Static and mutable, so changing these affects every request's body.
	 */
	public static String encoding="UTF-8";
	public static String keyValueSeparator="=";
	public static String pairSeparator="&";

	private static String urlEncode( String str, String encoding ) {
		String result=null;
		try{
			result=URLEncoder.encode(str,encoding);		
			return result;
		}catch(UnsupportedEncodingException e){
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Returns null rather than the params map; getBody reads the field directly.
	 */
	@Override
	public final ObjectMap<String, String> getParams()
	{
		return null;
	}
	

	@Override
	public final InputStream openStream() throws IOException
	{
		return null;
	}

	@Override
	public String getBody()
	{
		StringBuffer buf=new StringBuffer();
		for(ObjectMap.Entry<String,String> pair:params){
			// Each pair becomes key=value& with both sides encoded, e.g. key "q" and value "a b"
			// give "q=a+b&"; order follows ObjectMap iteration.
			buf.append(urlEncode(pair.key, encoding)).append(keyValueSeparator).append(urlEncode(pair.value,encoding)).append(pairSeparator);
		}
			// Drops the trailing separator; with no params the body is empty.
			if(buf.length()>0) buf.deleteCharAt(buf.length()-1);
    	    return buf.toString();
	}

	@Override
	public GraphRequest addParam(String key, String value) {
		return (GraphRequest)super.addParam(key,value);
	}
	
	public GraphRequest withPath(String path)
	{
		// The casts hold because the base setters return this.
		return (GraphRequest)super.setPath(path);
	}
	
	public GraphRequest withEnable() {
		return (GraphRequest)super.enable();
	}

}
