package app.facebook;

import com.badlogic.gdx.utils.JsonReader;
import exec.LoadContext;

public class GraphUserResponse extends ResponseBase {
	protected LoadContext user;
	
	
	/**
	 * Initialized before the constructor body, so parseUser can use it there.
	 */
	private JsonReader parser=new JsonReader();

	public GraphUserResponse(String data)
	{
		super(data);
		parseUser(data);
	}
	
	public LoadContext getUser()
	{
		return user;
	}
	
	public void parseUser(String data){
		user=parser.parse(data);
	}	
}
