/*
 * Counts down the given milliseconds with one-second ticks that do nothing, then shows a view that
 * it holds only weakly.
 */
package co.dorvobex;

import android.os.CountDownTimer;
import android.view.View;

import java.lang.ref.WeakReference;

// Makes the referenced view visible once the countdown ends.
public final class ViewVisibilityTimer extends CountDownTimer {
    public final WeakReference viewRef;

    public ViewVisibilityTimer(long millisInFuture, WeakReference viewRef) {
        super(millisInFuture, 1000L);
        this.viewRef = viewRef;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        // The weak reference lets the view be collected during the countdown; if it has been,
        // finishing does nothing.
        View view = (View) viewRef.get();
        if (view == null) {
            return;
        }

        view.setVisibility(View.VISIBLE);
    }
}
