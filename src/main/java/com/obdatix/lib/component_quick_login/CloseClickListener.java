/*
 * Handles the close button: it records the click, closes the quick-login page through the manager
 * reached from its delegate, and logs a statistics event. Each constructor sets exactly one of the
 * three delegate fields and leaves the other two null, so onClick picks its path by testing which
 * field is non-null.
 */
package com.obdatix.lib.component_quick_login;

import android.view.View;

import com.obdatix.common.entity.TrackPositionIdEntity;

import app.work.apply.EventStatistics;
import app.core.kit.track.aop.click.ClickTraceHook;

/**
 * Close button of the three styles; the constructor used tells which style's page it closes.
 */
public class CloseClickListener implements View.OnClickListener{
    public final UiStyleDelegate delegate;
    public final LoginPageViewDelegate pageDelegate;
    private final LoginViewDelegate viewDelegate;

    public CloseClickListener(UiStyleDelegate uiStyleDelegate) {
        this.delegate = uiStyleDelegate;
        this.pageDelegate = null;
        this.viewDelegate = null;
    }

    public CloseClickListener(LoginPageViewDelegate delegate) {
        this.delegate = null;
        this.pageDelegate = delegate;
        this.viewDelegate = null;
    }

    public CloseClickListener(LoginViewDelegate delegate) {
        this.delegate = null;
        this.pageDelegate = null;
        this.viewDelegate = delegate;
    }

    @Override
    public void onClick(View v) {
        // The order is page delegate, then view delegate, then the UiStyleDelegate path as the
        // fallback.
        if (pageDelegate != null) {
            onClick(pageDelegate, v);
            return;
        }
        if (viewDelegate != null) {
            onClick(viewDelegate, v);
            return;
        }
        ClickTraceHook.onClick(v);
        // quitPage(false, false) calls neither toNormalLogin nor toMain, so the login listener
        // only receives onFinish(true) before the SDK page is hidden and quit.
        delegate.manager.quitPage(false, false);
        EventStatistics.statisticEventActionC(new TrackPositionIdEntity(1701, 1007), 6);
    }

    /**
     * Same steps as the fallback path, with the manager taken from the delegate's loginManager
     * field.
     */
    private void onClick(LoginPageViewDelegate delegate, View view) {
        ClickTraceHook.onClick(view);
        delegate.loginManager.quitPage(false, false);
        EventStatistics.statisticEventActionC(new TrackPositionIdEntity(1701L, 1007L), 6L);
    }

    private void onClick(LoginViewDelegate delegate, View v) {
        ClickTraceHook.onClick(v);
        delegate.loginManager.quitPage(false, false);
        EventStatistics.statisticEventActionC(new TrackPositionIdEntity(1701L, 1007L), 6);
    }
}
