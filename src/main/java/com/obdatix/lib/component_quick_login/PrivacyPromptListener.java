/*
 * Reacts to a login tap made while the agreement is unchecked. It plays the LoginAnimationUtils
 * translate animation on the agreement row, and through PromptAnimationListener the tip image
 * appears when the animation ends. LayoutAdjuster builds it with the tip image and layouts and
 * hands it to the manager.
 */
package com.obdatix.lib.component_quick_login;

import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.work.apply.LoginAnimationUtils;
import app.work.login.quick.api.LoginClickListener;

public class PrivacyPromptListener implements LoginClickListener{
    public final ImageView tv_toast;
    public final RelativeLayout parent;
    public final RelativeLayout protocolLayout;
    /**
     * Gives the animation listener and the hide consumer their path to the manager's shared tip
     * state.
     */
    public final LayoutAdjuster adjuster;

    public PrivacyPromptListener(LayoutAdjuster layoutAdjuster, ImageView tv_toast, RelativeLayout parent, RelativeLayout protocolLayout) {
        this.adjuster = layoutAdjuster;
        this.tv_toast = tv_toast;
        this.parent = parent;
        this.protocolLayout = protocolLayout;
    }

    @Override
    public void onClickWithoutPrivacy() {
        // 隐私条款未勾选点击一键登录提示
        TranslateAnimation animation = LoginAnimationUtils.loginTranslateAnimation();
        animation.setAnimationListener(new PromptAnimationListener(this));
        // Each unchecked tap restarts the animation, and so also restarts the tip timer set when
        // it ends.
        protocolLayout.startAnimation(animation);
    }

}
