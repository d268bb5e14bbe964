/*
 * The four outcomes a session reports for a request.
 */
package app.facebook;

public interface RequestCallback<T extends ResponseBase> {
	public void onSuccess(T response);
	public void onFailure(Throwable cause);
	public void onError(FacebookError cause);
	public void onCancel();
}
