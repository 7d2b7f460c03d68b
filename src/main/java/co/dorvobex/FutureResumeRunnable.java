package co.dorvobex;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CancellationException;

import kotlin.ResultKt;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

// Resumes the continuation with the future's outcome.
public final class FutureResumeRunnable implements Runnable {
    public final CancellableContinuation continuation;
    public final ListenableFuture future;

    public FutureResumeRunnable(CancellableContinuationImpl continuation, ListenableFuture future) {
        this.continuation = continuation;
        this.future = future;
    }

    @Override
    public final void run() {
        try {
            // get() blocks this thread until the future completes.
            // A Kotlin Result is its bare value in Java, and a failure is ResultKt.createFailure.
            continuation.resumeWith(future.get());
        } catch (Throwable t) {
            // Failures from get() usually wrap the real exception, so the cause is unwrapped. An
            // exception without a cause is passed on as is.
            Throwable throwable = t.getCause();
            if (throwable == null) {
                throwable = t;
            }

            // A cancelled future cancels the continuation instead of resuming it with a failure.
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
