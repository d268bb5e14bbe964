/*
 * Base for responses, holding the raw response text as its message.
 */
package app.facebook;

public class ResponseBase{

	private String message;
	
	public ResponseBase(String data)
	{
		setMessage(data);
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
