package com.obdatix.lib.component_quick_login;

import android.view.ViewGroup;

/**
 * Removes style 2's privacy tip from the page, on the UI thread.
 */
public class PromptHideRunnable implements Runnable {
    public final PromptHideConsumer consumer;

    public PromptHideRunnable(PromptHideConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void run() {
        PrivacyPromptListener listener = consumer.animationListener.privacyListener;
        ViewGroup parent = (ViewGroup) listener.tv_toast.getParent();
        if (parent != null) {
            parent.removeView(listener.tv_toast);
        }
    }
}
