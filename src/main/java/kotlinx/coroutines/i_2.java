/*
 * Forwards statically to the coroutine builders in BuildersKt: async, launch, runBlocking and
 * withContext. Each builder that takes defaults has a mask form that swaps unset arguments for
 * EmptyCoroutineContext and CoroutineStart.DEFAULT before delegating, and never reads marker. With
 * mask 3, b(scope, ctx, CoroutineStart.LAZY, block, 3, null) becomes async with an empty context
 * and the default start.
 */
package kotlinx.coroutines;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class i_2 {
    public static final <T> Deferred<T> a(CoroutineScope scope, CoroutineContext context, CoroutineStart start,
            Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block) {
        // Returns a Deferred at once; its value is whatever block produces.
        return BuildersKt.async(scope, context, start, block);
    }

    public static Deferred b(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
        // Kotlin default-argument form: bit 0 of mask drops context, bit 1 drops start.
        return BuildersKt.async(scope, (mask & 1) != 0 ? kotlin.coroutines.EmptyCoroutineContext.INSTANCE : context,
                (mask & 2) != 0 ? CoroutineStart.DEFAULT : start, block);
    }

    public static final Job c(CoroutineScope scope, CoroutineContext context, CoroutineStart start,
            Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block) {
        // Starts block as a child job of the scope and returns that Job.
        return BuildersKt.launch(scope, context, start, block);
    }

    public static Job d(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
        // Bit 0 of mask drops context, bit 1 drops start.
        return BuildersKt.launch(scope, (mask & 1) != 0 ? kotlin.coroutines.EmptyCoroutineContext.INSTANCE : context,
                (mask & 2) != 0 ? CoroutineStart.DEFAULT : start, block);
    }

    /**
     * Blocks the calling thread until block finishes and returns its result, and
     * InterruptedException propagates if the thread is interrupted while it waits.
     */
    public static final <T> T e(CoroutineContext context,
            Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block)
            throws InterruptedException {
        return BuildersKt.runBlocking(context, block);
    }

    public static Object f(CoroutineContext context, Function2 block, int mask, Object marker) throws InterruptedException {
        // Bit 0 of mask drops context.
        return BuildersKt.runBlocking((mask & 1) != 0 ? kotlin.coroutines.EmptyCoroutineContext.INSTANCE : context, block);
    }

    /**
     * This is the suspending form: continuation belongs to the caller, and the Object return can
     * be a suspension marker instead of a T.
     */
    public static final <T> Object g(CoroutineContext context,
            Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block,
            Continuation<? super T> continuation) {
        return BuildersKt.withContext(context, block, continuation);
    }
}
