/*
 * Reacts when the login button is tapped while the privacy box is unchecked: it plays a translate
 * animation on the protocol row. When that animation ends, a PrivacyTipAnimationListener uses the
 * views held here to show the tips image.
 */
package com.obdatix.lib.component_quick_login;

import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.work.apply.LoginAnimationUtils;
import app.work.login.quick.api.LoginClickListener;

public class LoginClickCallback implements LoginClickListener {
    public final ImageView tipsView;
    public final RelativeLayout relativeLayout;
    public final RelativeLayout protocolLayout;
    public final ProtocolLayoutListener listener;

    public LoginClickCallback(ProtocolLayoutListener protocolLayoutListener, ImageView tipsView, RelativeLayout relativeLayout, RelativeLayout protocolLayout) {
        this.listener = protocolLayoutListener;
        this.tipsView = tipsView;
        this.relativeLayout = relativeLayout;
        this.protocolLayout = protocolLayout;
    }

    @Override
    public void onClickWithoutPrivacy() {
        TranslateAnimation tran = LoginAnimationUtils.loginTranslateAnimation();
        tran.setAnimationListener(new PrivacyTipAnimationListener(this));
        protocolLayout.startAnimation(tran);
    }
}
