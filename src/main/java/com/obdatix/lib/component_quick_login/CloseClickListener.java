package com.obdatix.lib.component_quick_login;

import android.view.View;

import com.obdatix.common.entity.TrackPositionIdEntity;

import app.work.apply.EventStatistics;
import platform.kit.base.track.click.hook.ClickTraceHook;

public class CloseClickListener implements View.OnClickListener{
    public final UiStyleDelegate delegate;

    public CloseClickListener(UiStyleDelegate uiStyleDelegate) {
        this.delegate = uiStyleDelegate;
    }

    @Override
    public void onClick(View v) {
        ClickTraceHook.onClick(v);
        // Plain close skips both normal login and main; it only calls onFinish(true) and quits the
        // SDK page.
        delegate.manager.quitPage(false, false);
        EventStatistics.statisticEventActionC(new TrackPositionIdEntity(1701, 1007), 6);
    }
}
