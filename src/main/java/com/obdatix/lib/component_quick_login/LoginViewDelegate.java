/*
 * Sets up the custom views that the auth SDK inflates around its quick-login page. It offsets the
 * top bar, wires the alternative-login, skip and close taps, and records which variant was shown.
 * Heavier restyling of the SDK's own views waits for a PrivacyLayoutListener registered for the
 * next layout pass, because that work needs measured heights.
 */
package com.obdatix.lib.component_quick_login;

import android.view.View;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.obdatix.common.entity.TrackPositionIdEntity;

import app.work.apply.DensityUtils;
import app.work.apply.EventStatistics;
import app.work.apply.StatusBarUtils;

public class LoginViewDelegate extends AbstractPnsViewDelegate {

    public final QuickLoginManagerImplUIStyle4 loginManager;

    public LoginViewDelegate(QuickLoginManagerImplUIStyle4 loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onViewCreated(View contentView) {
        View mRootView = findViewById(R.id.rl_quick_login_root);
        View numberLayout = findViewById(R.id.fl_nav_bar);
        View contentRoot = findViewById(R.id.ll_root);
        // Top padding is 22dp plus the status-bar height, because the SDK config draws under a
        // transparent status bar with a fullscreen layout flag; at density 3 with a 72px bar that
        // is 66 + 72 = 138px.
        numberLayout.setPadding(0, DensityUtils.dp2px(numberLayout.getContext(), 22) + StatusBarUtils.getStatusBarHeight(numberLayout.getContext()), 0, 0);
        View otherLoginView = findViewById(R.id.ll_check_number);
        otherLoginView.setOnClickListener(new CheckNumberClickListener(this));
        View jumpOverView = findViewById(R.id.tv_jump_over);
        View closeView = findViewById(R.id.iv_close);

        // First-time users get a skip button instead of the close button, and each branch records
        // a different page-view value.
        if (loginManager.mLoginTokenListener != null && loginManager.mLoginTokenListener.isFirstLogin()) {
            closeView.setVisibility(View.GONE);
            jumpOverView.setVisibility(View.VISIBLE);
            jumpOverView.setOnClickListener(new JumpOverClickListener(this));
            EventStatistics.statisticEventActionP(new TrackPositionIdEntity(1701L, 1006L), 1);
        } else {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new CloseClickListener(this));
            EventStatistics.statisticEventActionP(new TrackPositionIdEntity(1701L, 1007L), 6);
        }
        // Registered on the alternative-login view, which is the same view the listener later
        // unregisters itself from after its first run.
        otherLoginView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new PrivacyLayoutListener(this, contentRoot, mRootView, otherLoginView));
    }
}
