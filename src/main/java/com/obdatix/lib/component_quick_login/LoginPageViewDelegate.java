/*
 * Sets up the custom layout the auth SDK inflates for the quick-login page. It pads the nav bar
 * below the status bar and wires the code-login, skip and close controls. It also registers a
 * ProtocolLayoutListener, which restyles the SDK's own views once the first layout pass has given
 * them sizes. Shared state lives in the QuickLoginManagerImplUIStyle3 passed in, and every
 * listener reaches it through this delegate.
 */
package com.obdatix.lib.component_quick_login;

import android.view.View;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.obdatix.common.entity.TrackPositionIdEntity;

import app.work.apply.DensityUtils;
import app.work.apply.EventStatistics;
import app.work.apply.StatusBarUtils;

public class LoginPageViewDelegate extends AbstractPnsViewDelegate {
    public final QuickLoginManagerImplUIStyle3 loginManager;

    public LoginPageViewDelegate(QuickLoginManagerImplUIStyle3 loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onViewCreated(View view) {
        View nav = findViewById(R.id.fl_nav_bar);
        View llRoot = findViewById(R.id.ll_root);
        // Top padding is 15dp plus the status bar height; at density 3 with a 72px status bar that
        // is 45 + 72 = 117px.
        nav.setPadding(0, DensityUtils.dp2px(nav.getContext(), 15) + StatusBarUtils.getStatusBarHeight(nav.getContext()), 0, 0);
        View codeLoginView = findViewById(R.id.tv_code_login);
        codeLoginView.setOnClickListener(new CodeLoginClickListener(this));
        View jumpView = findViewById(R.id.tv_jump_over);
        View closeView = findViewById(R.id.iv_close);
        // On a first login the skip control replaces the close button. Otherwise only the close
        // button is made visible, and the skip control keeps the visibility from its layout.
        if (loginManager.mLoginTokenListener != null && loginManager.mLoginTokenListener.isFirstLogin()) {
            closeView.setVisibility(View.GONE);
            jumpView.setVisibility(View.VISIBLE);
            jumpView.setOnClickListener(new JumpOverClickListener(this));
            EventStatistics.statisticEventActionP(new TrackPositionIdEntity(1701L, 1006L), 1L);
        } else {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new CloseClickListener(this));
            EventStatistics.statisticEventActionP(new TrackPositionIdEntity(1701L, 1007L), 6L);
        }
        codeLoginView.getViewTreeObserver().addOnGlobalLayoutListener(new ProtocolLayoutListener(this, llRoot, codeLoginView));

    }
}
