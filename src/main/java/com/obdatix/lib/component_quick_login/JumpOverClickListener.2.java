package com.obdatix.lib.component_quick_login;

import android.view.View;

import com.obdatix.common.entity.TrackPositionIdEntity;

import app.work.apply.EventStatistics;
import com.kit.trace.click.aspect.view.ClickTraceHook;

/**
 * Skip button, shown only on a first login.
 */
public class JumpOverClickListener implements View.OnClickListener {
    public final LoginPageViewDelegate delegate;

    public JumpOverClickListener(LoginPageViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View view) {
        ClickTraceHook.onClick(view);
        // Quits and switches to main before logging; quitPage clears the listener.
        delegate.loginManager.quitPage(false, true);
        EventStatistics.statisticEventActionC(new TrackPositionIdEntity(1701L, 1006L), 1L);
    }
}
