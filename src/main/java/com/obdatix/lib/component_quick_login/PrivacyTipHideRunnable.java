/*
 * Takes the tip view off its parent when run, reaching it through the chain from the listener to
 * its animation listener to that listener's click listener.
 */
package com.obdatix.lib.component_quick_login;

import android.view.ViewGroup;

/**
 * Removes style 4's privacy tip from the page, on the UI thread.
 */
public class PrivacyTipHideRunnable implements Runnable {
    public final PrivacyTipTimerListener listener;

    public PrivacyTipHideRunnable(PrivacyTipTimerListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        PrivacyLoginClickListener clickListener = listener.animationListener.loginClickListener;
        ViewGroup parent = (ViewGroup) clickListener.tipView.getParent();
        // If the tip has already left the page, a run does nothing.
        if (parent != null) {
            parent.removeView(clickListener.tipView);
        }
    }
}
