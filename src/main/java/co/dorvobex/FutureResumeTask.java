package co.dorvobex;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CancellationException;

import kotlin.ResultKt;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

// Resumes the continuation with the future's outcome.
public final class FutureResumeTask implements Runnable {
    public final CancellableContinuation continuation;
    public final ListenableFuture future;

    public FutureResumeTask(CancellableContinuationImpl continuation, ListenableFuture future) {
        this.continuation = continuation;
        this.future = future;
    }

    @Override
    public final void run() {
        try {
            // get() blocks the calling thread until the future has a result.
            // A Kotlin Result is its bare value in Java, and a failure is ResultKt.createFailure.
            continuation.resumeWith(future.get());
        } catch (Throwable t) {
            // Unwraps the cause of wrapped failures such as ExecutionException. Falls back to the
            // thrown exception itself when there is no cause.
            Throwable throwable = t.getCause();
            if (throwable == null) {
                throwable = t;
            }

            // Cancellation is passed on as continuation cancellation, not as a failed result.
            if (t instanceof CancellationException) {
                continuation.cancel(throwable);
                return;
            }

            continuation.resumeWith(
                    ResultKt.createFailure(throwable)
            );
        }
    }
}
