/*
 * Consumes Long values from an RxJava stream and, once a value reaches zero or below, hides the
 * privacy tip and clears the manager's isPrivacyShow flag.
 */
package com.obdatix.lib.component_quick_login;

import io.reactivex.functions.Consumer;

public class PrivacyTipTimerListener implements Consumer<Long> {

    public final PrivacyTipAnimationListener animationListener;

    public PrivacyTipTimerListener(PrivacyTipAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void accept(Long aLong) throws Exception {
        // Positive values do nothing; the hide is posted to the parent layout's queue so it runs
        // on the UI thread.
        if (aLong <= 0) {
            animationListener.loginClickListener.parentLayout.post(new PrivacyTipHideRunnable(this));
            animationListener.loginClickListener.layoutListener.delegate.loginManager.isPrivacyShow = false;
        }
    }
}
