package com.obdatix.lib.component_quick_login;

import android.view.ViewGroup;
import android.view.animation.Animation;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * Attaches the tip after the animation and schedules its removal.
 */
public class PrivacyTipAnimationListener implements Animation.AnimationListener {
    public final LoginClickCallback callback;

    public PrivacyTipAnimationListener(LoginClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!callback.listener.delegate.loginManager.isPrivacyShow) {
            // Detaching from any earlier parent first avoids the exception addView throws for a
            // child that already has a parent.
            ViewGroup group = (ViewGroup) callback.tipsView.getParent();
            if (group != null) {
                group.removeView(callback.tipsView);
            }
            callback.relativeLayout.addView(callback.tipsView);
        }
        callback.listener.delegate.loginManager.isPrivacyShow = true;
        // Cancelling the old timer means every tap restarts the full 1500 ms.
        if (callback.listener.delegate.loginManager.mDisposable != null) {
            callback.listener.delegate.loginManager.mDisposable.dispose();
            callback.listener.delegate.loginManager.mDisposable = null;
        }
        callback.listener.delegate.loginManager.mDisposable = Observable.timer(1500, TimeUnit.MILLISECONDS)
                .subscribe(new PrivacyTipTimerConsumer(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
