/*
 * Binds the custom authorization layout that the SDK inflates. Once the views exist, it pads the
 * navigation bar below the status bar, wires the switch-number view and either the skip or close
 * button, and registers a LayoutAdjuster to rearrange the SDK's own views after the first layout.
 * Each listener it creates keeps this delegate in order to reach the shared manager.
 */
package com.obdatix.lib.component_quick_login;

import android.view.View;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.obdatix.common.entity.TrackPositionIdEntity;

import app.work.apply.DensityUtils;
import app.work.apply.EventStatistics;
import app.work.apply.StatusBarUtils;

public class UiStyleDelegate extends AbstractPnsViewDelegate {

    public final QuickLoginManagerImplUIStyle2 manager;

    public UiStyleDelegate(QuickLoginManagerImplUIStyle2 manager) {
        this.manager = manager;
    }

    @Override
    public void onViewCreated(final View view) {
        View rl_quick_root = findViewById(R.id.rl_quick_login_root);
        final View fl_nav_bar = findViewById(R.id.fl_nav_bar);
        final View ll_root = findViewById(R.id.ll_root);
        final View checkNumberView = findViewById(R.id.ll_check_number);

        // The UI config draws the page under a transparent, fullscreen-layout status bar, so the
        // bar's height is added to the 22 dp top padding.
        fl_nav_bar.setPadding(
                0, DensityUtils.dp2px(fl_nav_bar.getContext(), 22) + StatusBarUtils.getStatusBarHeight(fl_nav_bar.getContext()),
                0, 0);

        checkNumberView.setOnClickListener(new NumberClickListener(this));

        View tv_jump_over = findViewById(R.id.tv_jump_over);
        View iv_close = findViewById(R.id.iv_close);

        // A first login shows only the skip button; any other case, including a null listener,
        // shows only close. Each branch logs its own event.
        if (manager.mLoginTokenListener != null && manager.mLoginTokenListener.isFirstLogin()) {
            // 启动登录 显示跳过按钮
            iv_close.setVisibility(View.GONE);
            tv_jump_over.setVisibility(View.VISIBLE);
            tv_jump_over.setOnClickListener(new JumpOverClickListener(this));
            EventStatistics.statisticEventActionP(new TrackPositionIdEntity(1701, 1006), 1);
        } else {
            // 显示关闭按钮
            iv_close.setVisibility(View.VISIBLE);
            iv_close.setOnClickListener(new CloseClickListener(this));
            EventStatistics.statisticEventActionP(new TrackPositionIdEntity(1701, 1007), 6);
        }

        // ll_root is passed so LayoutAdjuster can search its parent for the SDK's views;
        // rl_quick_root only supplies a Context.
        checkNumberView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutAdjuster(this, ll_root, rl_quick_root, checkNumberView));
    }
}
