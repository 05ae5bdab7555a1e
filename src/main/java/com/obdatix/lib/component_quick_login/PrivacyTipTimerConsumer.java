/*
 * Receives the single tick of the 1.5 second tip timer, posts a PrivacyTipHideTask to the tips
 * container and clears isPrivacyShow.
 */
package com.obdatix.lib.component_quick_login;

import io.reactivex.functions.Consumer;

public class PrivacyTipTimerConsumer implements Consumer<Long> {
    public final PrivacyTipAnimationListener animationListener;

    public PrivacyTipTimerConsumer(PrivacyTipAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void accept(final Long aLong) throws Exception {
        // Observable.timer emits 0L once, so this branch runs on that tick. Posting moves the view
        // work from the timer's scheduler thread to the UI thread.
        if (aLong <= 0) {
            animationListener.callback.relativeLayout.post(new PrivacyTipHideTask(this));
            animationListener.callback.listener.delegate.loginManager.isPrivacyShow = false;
        }
    }
}
