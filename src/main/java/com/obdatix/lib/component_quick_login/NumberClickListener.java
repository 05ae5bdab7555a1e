/*
 * Handles taps on the switch-number view by logging a statistics event and asking the manager's
 * login listener to move to the normal login flow.
 */
package com.obdatix.lib.component_quick_login;

import android.view.View;

import com.obdatix.common.entity.TrackPositionIdEntity;

import app.work.apply.EventStatistics;
import app.core.kit.track.aop.click.ClickTraceHook;

public class NumberClickListener implements View.OnClickListener{
    public final UiStyleDelegate delegate;

    public NumberClickListener(UiStyleDelegate uiStyleDelegate) {
        this.delegate = uiStyleDelegate;
    }

    @Override
    public void onClick(View v) {
        ClickTraceHook.onClick(v);
        // 点击切换号码，进入普通登录
        EventStatistics.statisticEventActionC(new TrackPositionIdEntity(1701, 1007), 2);
        // The listener is null before startLoginAuthPage and after quitPage, so a tap at those
        // times only logs.
        if (delegate.manager.mLoginTokenListener != null) {
            delegate.manager.mLoginTokenListener.toNormalLogin(true);
        }
    }
}
