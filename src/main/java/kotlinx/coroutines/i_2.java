package kotlinx.coroutines;

import core.Unit;
import functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class i_2 {
    public static final <T> Deferred<T> a(CoroutineScope scope, CoroutineContext context, CoroutineStart start,
            Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block) {
        return k_2.a(scope, context, start, block);
    }

    public static Deferred b(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
        return k_2.b(scope, context, start, block, mask, marker);
    }

    public static final Job c(CoroutineScope scope, CoroutineContext context, CoroutineStart start,
            Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block) {
        return k_2.c(scope, context, start, block);
    }

    public static Job d(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
        return k_2.d(scope, context, start, block, mask, marker);
    }

    public static final <T> T e(CoroutineContext context,
            Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block)
            throws InterruptedException {
        return j_2.a(context, block);
    }

    public static Object f(CoroutineContext context, Function2 block, int mask, Object marker) throws InterruptedException {
        return j_2.b(context, block, mask, marker);
    }

    public static final <T> Object g(CoroutineContext context,
            Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block,
            Continuation<? super T> continuation) {
        return k_2.e(context, block, continuation);
    }
}
