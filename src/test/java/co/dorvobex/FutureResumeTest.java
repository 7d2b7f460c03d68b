/*
 * Checks that three runnables, each built from a cancellable continuation and a Guava future,
 * carry the future's outcome into the continuation. The resume helper builds a continuation around
 * a do-nothing caller, runs the runnable synchronously and then reads the continuation's result.
 * That read gives back the value, or rethrows the failure or the cancellation.
 */
package co.dorvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CancellationException;
import java.util.function.BiFunction;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CancellableContinuationImpl;

import org.junit.Test;

public class FutureResumeTest {
    /** Runs the resumer on a fresh continuation and returns what the suspended caller would get. */
    private static Object resume(BiFunction<CancellableContinuationImpl, ListenableFuture, Runnable> resumer, ListenableFuture<?> future) {
        // The caller ignores resumeWith because the outcome is read straight from the continuation
        // below and is never delivered to a caller.
        Continuation<Object> caller = new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
            }
        };
        CancellableContinuationImpl<Object> continuation = new CancellableContinuationImpl<>(caller, 1);
        // Cancellability is set up before the runnable runs, so the continuation is ready to be
        // resumed by it.
        continuation.initCancellability();
        resumer.apply(continuation, future).run();
        return continuation.getResult();
    }

    @Test
    public void resumesWithTheFutureValueFailureOrCancellation() {
        // Each runnable class gets one case: a value comes back as is, a failed future rethrows
        // its own exception type, and a cancelled future surfaces as CancellationException.
        assertEquals("value", resume(FutureResumeRunnable::new, Futures.immediateFuture("value")));
        assertThrows(IllegalStateException.class, () -> resume(FutureResumeTask::new, Futures.immediateFailedFuture(new IllegalStateException())));
        assertThrows(CancellationException.class, () -> resume(FutureResumeWorker::new, Futures.immediateCancelledFuture()));
    }
}
