package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

/**
 * The name the code imports for kotlinx.coroutines' runBlocking builder (BuildersKt), called in its
 * default-arguments form: bit 1 of defaults set means no context was given (the empty one).
 */
public final class CoroutineRunner {
    private CoroutineRunner() {
    }

    public static <T> T runBlocking(CoroutineContext context,
            Function2<? super CoroutineScope, ? super Continuation<? super T>, ?> block, int defaults, Object unused)
            throws InterruptedException {
        return BuildersKt.runBlocking((defaults & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context, block);
    }
}
