package com.obdatix.lib.component_quick_login;

import android.view.ViewGroup;

/**
 * Removes style 3's privacy tip from the page, on the UI thread.
 */
public class PrivacyTipHideTask implements Runnable {
    public final PrivacyTipTimerConsumer consumer;

    public PrivacyTipHideTask(PrivacyTipTimerConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void run() {
        LoginClickCallback callback = consumer.animationListener.callback;
        ViewGroup parent = (ViewGroup) callback.tipsView.getParent();
        if (parent != null) {
            parent.removeView(callback.tipsView);
        }
    }
}
