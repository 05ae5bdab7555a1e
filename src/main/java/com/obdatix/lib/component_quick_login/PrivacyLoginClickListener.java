/*
 * Reacts to a tap on the login button made while the privacy box is unchecked by sliding the
 * protocol row with a translate animation. It carries the tip image and the layouts built in
 * PrivacyLayoutListener in public fields, so the animation listener and the timer listener behind
 * it can reach them and the manager.
 */
package com.obdatix.lib.component_quick_login;

import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.work.apply.LoginAnimationUtils;
import app.work.login.quick.api.LoginClickListener;

public class PrivacyLoginClickListener implements LoginClickListener {

    public final ImageView tipView;
    public final RelativeLayout parentLayout;
    public final RelativeLayout protocolLayout;
    public final PrivacyLayoutListener layoutListener;

    public PrivacyLoginClickListener(PrivacyLayoutListener layoutListener,
                                     ImageView tipView,
                                     RelativeLayout parentLayout,
                                     RelativeLayout protocolLayout) {
        this.layoutListener = layoutListener;
        this.tipView = tipView;
        this.parentLayout = parentLayout;
        this.protocolLayout = protocolLayout;
    }

    @Override
    public void onClickWithoutPrivacy() {
        TranslateAnimation translateAnimation = LoginAnimationUtils.loginTranslateAnimation();
        // The animation listener receives this object, which is how the later steps find the tip
        // view, the parent layout and the manager.
        translateAnimation.setAnimationListener(new PrivacyTipAnimationListener(this));
        protocolLayout.startAnimation(translateAnimation);
    }
}
