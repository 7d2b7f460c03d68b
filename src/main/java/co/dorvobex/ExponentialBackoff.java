/*
 * Computes retry delays that start at zero and then double from an initial value, clamped to a
 * ceiling that defaults to 12 hours.
 */
package co.dorvobex;

import java.util.concurrent.TimeUnit;

import kotlin.ranges.RangesKt;

public final class ExponentialBackoff extends BackoffStrategy {
    public final long initialDelayMillis;
    public final long maxDelayMillis;

    public ExponentialBackoff(long initialDelayMillis) {
        this(initialDelayMillis, TimeUnit.HOURS.toMillis(12L));
    }

    public ExponentialBackoff(long initialDelayMillis, long maxDelayMillis) {
        super(0);
        this.initialDelayMillis = initialDelayMillis;
        this.maxDelayMillis = maxDelayMillis;
    }

    // Doubles the delay with each attempt, capped at the maximum delay.
    @Override
    public final long computeDelay(int attemptsMade) {
        // Attempt 0 waits nothing; attempt n waits 2^(n-1) times the initial delay, so 1000 ms
        // gives 1000, 2000, 4000 ms for attempts 1, 2, 3 until the cap.
        if (attemptsMade == 0) {
            return 0L;
        }

        return RangesKt.coerceAtMost(
                (long) (Math.pow(2.0, attemptsMade - 1) * initialDelayMillis),
                maxDelayMillis
        );
    }
}
