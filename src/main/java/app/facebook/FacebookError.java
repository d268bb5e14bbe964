/*
 * Wraps the error message handed to RequestCallback.onError; the message may be null.
 */
package app.facebook;

public class FacebookError{

	private String message;
	
	public FacebookError(String msg)
	{
		setMessage(msg);
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
