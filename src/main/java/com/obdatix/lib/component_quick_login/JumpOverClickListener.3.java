package com.obdatix.lib.component_quick_login;

import android.view.View;

import com.obdatix.common.entity.TrackPositionIdEntity;

import app.core.kit.track.aop.click.ClickTraceHook;
import app.work.apply.EventStatistics;

public class JumpOverClickListener implements View.OnClickListener {

    private final LoginViewDelegate delegate;

    public JumpOverClickListener(LoginViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        ClickTraceHook.onClick(v);
        // quitPage clears mLoginTokenListener before the statistics call below.
        delegate.loginManager.quitPage(false, true);
        EventStatistics.statisticEventActionC(new TrackPositionIdEntity(1701L, 1006L), 1);
    }
}
