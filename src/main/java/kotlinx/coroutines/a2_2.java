package kotlinx.coroutines;

import java.util.concurrent.CancellationException;
import kotlin.coroutines.CoroutineContext;

public final class a2_2 {
    public static final CompletableJob a(Job parent) {
        return b2_2.a(parent);
    }

    public static CompletableJob b(Job parent, int mask, Object marker) {
        return b2_2.b(parent, mask, marker);
    }

    public static final void c(CoroutineContext context, CancellationException cause) {
        b2_2.c(context, cause);
    }

    public static void d(CoroutineContext context, CancellationException cause, int mask, Object marker) {
        b2_2.d(context, cause, mask, marker);
    }

    public static final DisposableHandle e(Job job, DisposableHandle handle) {
        return b2_2.e(job, handle);
    }

    public static final void f(CoroutineContext context) {
        b2_2.f(context);
    }

    public static final void g(Job job) {
        b2_2.g(job);
    }
}
