package com.obdatix.lib.component_quick_login;

import android.view.View;

import com.obdatix.common.entity.TrackPositionIdEntity;

import app.core.kit.track.aop.click.ClickTraceHook;
import app.work.apply.EventStatistics;

public class CloseClickListener implements View.OnClickListener {

    private final LoginViewDelegate delegate;

    public CloseClickListener(LoginViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        ClickTraceHook.onClick(v);
        // Neither normal login nor main, only onFinish(true) on the listener.
        delegate.loginManager.quitPage(false, false);
        EventStatistics.statisticEventActionC(new TrackPositionIdEntity(1701L, 1007L), 6);
    }
}
