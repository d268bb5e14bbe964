/*
 * Forwards statically to JobKt to create jobs, cancel the job in a context, link a handle's
 * disposal to a job's completion and check that a context or job is still active. Each mask form
 * replaces an argument with null when its bit is set, and never reads marker. For example,
 * b(parent, 1, null) builds a job with no parent, and d(ctx, cause, 1, null) cancels with no
 * cause.
 */
package kotlinx.coroutines;

import java.util.concurrent.CancellationException;
import kotlin.coroutines.CoroutineContext;

public final class a2_2 {
    public static final CompletableJob a(Job parent) {
        return JobKt.Job(parent);
    }

    public static CompletableJob b(Job parent, int mask, Object marker) {
        // Kotlin default-argument form: bit 0 of mask drops parent.
        return JobKt.Job((mask & 1) != 0 ? null : parent);
    }

    public static final void c(CoroutineContext context, CancellationException cause) {
        JobKt.cancel(context, cause);
    }

    public static void d(CoroutineContext context, CancellationException cause, int mask, Object marker) {
        // Bit 0 of mask drops cause.
        JobKt.cancel(context, (mask & 1) != 0 ? null : cause);
    }

    public static final DisposableHandle e(Job job, DisposableHandle handle) {
        return JobKt.disposeOnCompletion(job, handle);
    }

    /**
     * Throws a CancellationException when the context's job is no longer active; otherwise it
     * returns normally.
     */
    public static final void f(CoroutineContext context) {
        JobKt.ensureActive(context);
    }

    public static final void g(Job job) {
        JobKt.ensureActive(job);
    }
}
