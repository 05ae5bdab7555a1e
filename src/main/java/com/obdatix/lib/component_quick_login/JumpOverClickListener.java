package com.obdatix.lib.component_quick_login;

import android.view.View;

import com.obdatix.common.entity.TrackPositionIdEntity;

import app.work.apply.EventStatistics;
import platform.kit.base.track.click.hook.ClickTraceHook;

public class JumpOverClickListener implements View.OnClickListener{
    public final UiStyleDelegate delegate;

    public JumpOverClickListener(UiStyleDelegate uiStyleDelegate) {
        this.delegate = uiStyleDelegate;
    }

    @Override
    public void onClick(View v) {
        ClickTraceHook.onClick(v);
        // Skip on first login quits toward main with onFinish(true), then records the click.
        delegate.manager.quitPage(false, true);
        EventStatistics.statisticEventActionC(new TrackPositionIdEntity(1701, 1006), 1);
    }
}
