/*
 * Keeps the raw response text as the message and parses it into a JSON tree; parse errors escape
 * the constructor.
 */
package app.facebook;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class GraphUserResponse extends ResponseBase {
	protected JsonValue user;
	
	
	private JsonReader parser=new JsonReader();

	public GraphUserResponse(String data)
	{
		super(data);
		parseUser(data);
	}
	
	public JsonValue getUser()
	{
		return user;
	}
	
	public void parseUser(String data){
		user=parser.parse(data);
	}	
}
