/*
 * Receives the tip timer's tick, posts a PromptHideRunnable through the parent view, and marks the
 * tip as no longer showing.
 */
package com.obdatix.lib.component_quick_login;

import io.reactivex.functions.Consumer;

public class PromptHideConsumer implements Consumer<Long>{
    public final PromptAnimationListener animationListener;

    public PromptHideConsumer(PromptAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void accept(Long along) throws Exception {
        // Observable.timer's only value is 0, so this branch runs on every tick.
        if (along <= 0) {
            // 运行在UI线程
            animationListener.privacyListener.parent.post(new PromptHideRunnable(this));
            PrivacyPromptListener privacyPromptListener = animationListener.privacyListener;
            privacyPromptListener.adjuster.delegate.manager.isPrivacyShow = false;
        }
    }
}
