/*
 * Shows the privacy tips image when the protocol-row animation ends, then schedules its removal
 * after 1.5 seconds. The listener is built from either a LoginClickCallback or a
 * PrivacyLoginClickListener, and the constructors leave exactly one of the two fields non-null.
 * Both paths share the manager's isPrivacyShow flag and its single mDisposable timer slot, which
 * PrivacyTipTimerConsumer or PrivacyTipTimerListener later acts on.
 */
package com.obdatix.lib.component_quick_login;

import android.view.ViewGroup;
import android.view.animation.Animation;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class PrivacyTipAnimationListener implements Animation.AnimationListener {
    public final LoginClickCallback callback;
    public final PrivacyLoginClickListener loginClickListener;

    public PrivacyTipAnimationListener(LoginClickCallback callback) {
        this.callback = callback;
        this.loginClickListener = null;
    }

    public PrivacyTipAnimationListener(PrivacyLoginClickListener loginClickListener) {
        this.callback = null;
        this.loginClickListener = loginClickListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A non-null loginClickListener selects the private overload, which runs the same steps on
        // that listener's views.
        if (loginClickListener != null) {
            onAnimationEnd(loginClickListener);
            return;
        }
        if (!callback.listener.delegate.loginManager.isPrivacyShow) {
            // The tips view is detached from any current parent first, because addView throws when
            // a view already has one. The add runs only while no tip is marked as shown.
            ViewGroup group = (ViewGroup) callback.tipsView.getParent();
            if (group != null) {
                group.removeView(callback.tipsView);
            }
            callback.relativeLayout.addView(callback.tipsView);
        }
        callback.listener.delegate.loginManager.isPrivacyShow = true;
        // Disposing the previous timer makes repeated taps restart the 1.5 second countdown, so an
        // older timer cannot hide the newer tip early.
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

    /**
     * Same steps as the callback path, but reading the tip view, its target layout and the manager
     * from the PrivacyLoginClickListener and subscribing a PrivacyTipTimerListener.
     */
    private void onAnimationEnd(PrivacyLoginClickListener loginClickListener) {
        if (!loginClickListener.layoutListener.delegate.loginManager.isPrivacyShow) {
            ViewGroup parent = (ViewGroup) loginClickListener.tipView.getParent();
            if (parent != null) {
                parent.removeView(loginClickListener.tipView);
            }
            loginClickListener.parentLayout.addView(loginClickListener.tipView);
        }
        loginClickListener.layoutListener.delegate.loginManager.isPrivacyShow = true;
        if (loginClickListener.layoutListener.delegate.loginManager.mDisposable != null) {
            loginClickListener.layoutListener.delegate.loginManager.mDisposable.dispose();
            loginClickListener.layoutListener.delegate.loginManager.mDisposable = null;
        }
        loginClickListener.layoutListener.delegate.loginManager.mDisposable =
                Observable.timer(1500, TimeUnit.MILLISECONDS).subscribe(new PrivacyTipTimerListener(this));
    }
}
