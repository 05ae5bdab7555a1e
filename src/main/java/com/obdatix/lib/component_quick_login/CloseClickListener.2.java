package com.obdatix.lib.component_quick_login;

import android.view.View;

import com.obdatix.common.entity.TrackPositionIdEntity;

import app.work.apply.EventStatistics;
import com.kit.trace.click.aspect.view.ClickTraceHook;

/**
 * Close button: quits with no switch, and a toast is shown.
 */
public class CloseClickListener implements View.OnClickListener {
    public final LoginPageViewDelegate delegate;

    public CloseClickListener(LoginPageViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View view) {
        ClickTraceHook.onClick(view);
        delegate.loginManager.quitPage(false, false);
        EventStatistics.statisticEventActionC(new TrackPositionIdEntity(1701L, 1007L), 6L);
    }
}
