/*
 * Handles the skip button shown on a first login: it records the click, closes the page through
 * the manager reached from its single non-null delegate, and logs a statistics event. Like
 * CloseClickListener, it dispatches on whichever field its constructor set. It differs only in
 * passing true as the second quitPage argument and in the action it logs.
 */
package com.obdatix.lib.component_quick_login;

import android.view.View;

import com.obdatix.common.entity.TrackPositionIdEntity;

import app.work.apply.EventStatistics;
import app.core.kit.track.aop.click.ClickTraceHook;

/**
 * Skip button of the three styles, shown only on a first login; the constructor used tells
 * which style's page it skips.
 */
public class JumpOverClickListener implements View.OnClickListener{
    public final UiStyleDelegate delegate;
    public final LoginPageViewDelegate pageDelegate;
    private final LoginViewDelegate viewDelegate;

    public JumpOverClickListener(UiStyleDelegate uiStyleDelegate) {
        this.delegate = uiStyleDelegate;
        this.pageDelegate = null;
        this.viewDelegate = null;
    }

    public JumpOverClickListener(LoginPageViewDelegate delegate) {
        this.delegate = null;
        this.pageDelegate = delegate;
        this.viewDelegate = null;
    }

    public JumpOverClickListener(LoginViewDelegate delegate) {
        this.delegate = null;
        this.pageDelegate = null;
        this.viewDelegate = delegate;
    }

    @Override
    public void onClick(View v) {
        if (pageDelegate != null) {
            onClick(pageDelegate, v);
            return;
        }
        if (viewDelegate != null) {
            onClick(viewDelegate, v);
            return;
        }
        ClickTraceHook.onClick(v);
        // A true second argument makes quitPage call the listener's toMain() before
        // onFinish(true); the false first argument keeps toNormalLogin from being called.
        delegate.manager.quitPage(false, true);
        EventStatistics.statisticEventActionC(new TrackPositionIdEntity(1701, 1006), 1);
    }

    /**
     * Mirrors the fallback path for a delegate that exposes loginManager.
     */
    private void onClick(LoginPageViewDelegate delegate, View view) {
        ClickTraceHook.onClick(view);
        delegate.loginManager.quitPage(false, true);
        EventStatistics.statisticEventActionC(new TrackPositionIdEntity(1701L, 1006L), 1L);
    }

    private void onClick(LoginViewDelegate delegate, View v) {
        ClickTraceHook.onClick(v);
        delegate.loginManager.quitPage(false, true);
        EventStatistics.statisticEventActionC(new TrackPositionIdEntity(1701L, 1006L), 1);
    }
}
