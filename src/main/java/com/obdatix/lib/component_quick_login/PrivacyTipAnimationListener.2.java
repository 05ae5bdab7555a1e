package com.obdatix.lib.component_quick_login;

import android.view.ViewGroup;
import android.view.animation.Animation;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class PrivacyTipAnimationListener implements Animation.AnimationListener {
    public final PrivacyLoginClickListener loginClickListener;

    public PrivacyTipAnimationListener(PrivacyLoginClickListener loginClickListener) {
        this.loginClickListener = loginClickListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A View can have only one parent, so the tip is detached before it is added. It is
        // skipped while already showing.
        if (!loginClickListener.layoutListener.delegate.loginManager.isPrivacyShow) {
            ViewGroup parent = (ViewGroup) loginClickListener.tipView.getParent();
            if (parent != null) {
                parent.removeView(loginClickListener.tipView);
            }
            loginClickListener.parentLayout.addView(loginClickListener.tipView);
        }
        loginClickListener.layoutListener.delegate.loginManager.isPrivacyShow = true;
        // Each new shake restarts the 1500 ms countdown instead of stacking timers.
        if (loginClickListener.layoutListener.delegate.loginManager.mDisposable != null) {
            loginClickListener.layoutListener.delegate.loginManager.mDisposable.dispose();
            loginClickListener.layoutListener.delegate.loginManager.mDisposable = null;
        }
        loginClickListener.layoutListener.delegate.loginManager.mDisposable =
                Observable.timer(1500, TimeUnit.MILLISECONDS).subscribe(new PrivacyTipTimerListener(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
