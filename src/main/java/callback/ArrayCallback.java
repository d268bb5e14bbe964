/*
 * Receives an event tag with an array of extra strings and an index.
 */
package callback;

public interface ArrayCallback
{
	void onEvent(String tag, String extra[], int index);
}
