/*
 * Shows the privacy tip once the row's animation ends and schedules its hiding after 1500 ms. The
 * manager's isPrivacyShow flag and mDisposable timer are the state it shares with
 * PromptHideConsumer and quitPage.
 */
package com.obdatix.lib.component_quick_login;

import android.view.ViewGroup;
import android.view.animation.Animation;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class PromptAnimationListener implements Animation.AnimationListener{

    public final PrivacyPromptListener privacyListener;

    public PromptAnimationListener(PrivacyPromptListener privacyListener) {
        this.privacyListener = privacyListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Attaches the image only when no tip is showing. It first detaches the image from any
        // parent, because ViewGroup.addView throws for a child that already has one.
        if (!this.privacyListener.adjuster.delegate.manager.isPrivacyShow) {
            ViewGroup parent = (ViewGroup) privacyListener.tv_toast.getParent();
            if (null != parent) {
                parent.removeView(privacyListener.tv_toast);
            }
            privacyListener.parent.addView(privacyListener.tv_toast);
        }
        privacyListener.adjuster.delegate.manager.isPrivacyShow = true;
        // Cancelling the earlier timer makes a second unchecked tap restart the 1500 ms countdown,
        // instead of letting the first countdown hide the tip early.
        if (privacyListener.adjuster.delegate.manager.mDisposable != null) {
            privacyListener.adjuster.delegate.manager.mDisposable.dispose();
            privacyListener.adjuster.delegate.manager.mDisposable = null;
        }
        // Observable.timer emits a single 0 after the delay, on RxJava's computation scheduler by
        // default.
        privacyListener.adjuster.delegate.manager.mDisposable = Observable.timer(1500, TimeUnit.MILLISECONDS)
                .subscribe(new PromptHideConsumer(this));

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
