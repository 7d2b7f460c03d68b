package co.dorvobex;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CancellationException;

import kotlin.ResultKt;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

// Resumes the continuation with the future's outcome.
public final class FutureResumeWorker implements Runnable {
    public final CancellableContinuation continuation;
    public final ListenableFuture future;

    public FutureResumeWorker(CancellableContinuationImpl continuation, ListenableFuture future) {
        this.continuation = continuation;
        this.future = future;
    }

    @Override
    public final void run() {
        try {
            // get() waits on this thread until the future finishes.
            // A Kotlin Result is its bare value in Java, and a failure is ResultKt.createFailure.
            continuation.resumeWith(future.get());
        } catch (Throwable t) {
            // Uses the cause of a wrapped failure when present, otherwise the thrown exception
            // itself.
            Throwable throwable = t.getCause();
            if (throwable == null) {
                throwable = t;
            }

            // If the future was cancelled, the continuation is cancelled too rather than resumed
            // with an error.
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
