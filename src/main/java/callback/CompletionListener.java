package callback;

import exec.Disposable;

/**
 * Completion notification that can also be disposed.
 */
public interface CompletionListener extends Disposable
{
	void onComplete();
}
