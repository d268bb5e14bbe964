/*
 * Completion notifier that is also Disposable, so its holders can release it.
 */
package callback;

import com.badlogic.gdx.utils.Disposable;

public interface CompletionListener extends Disposable
{
	void onComplete();
}
