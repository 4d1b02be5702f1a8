/*
 * Disables an overlay view and a second view taken from it while an animation runs, then
 * re-enables both when the animation ends or is cancelled.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.gms.ads.internal.overlay.zzr;

public final class AnimatorEnableListener extends AnimatorListenerAdapter {
    public final zzr overlayView;

    public AnimatorEnableListener(zzr overlayView) {
        this.overlayView = overlayView;
    }

    public final void setControlsEnabled(boolean enabled) {
        overlayView.setEnabled(enabled);
        zzr.a(overlayView).setEnabled(enabled);
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // Cancellation re-enables the views as well, so an interrupted animation never leaves them
        // disabled.
        setControlsEnabled(true);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        setControlsEnabled(true);
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        setControlsEnabled(false);
    }
}
