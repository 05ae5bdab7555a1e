/*
 * Handles a tap on the quick-login page's alternative-login view by recording a click event and
 * asking the current login listener to switch to the normal login flow.
 */
package com.obdatix.lib.component_quick_login;

import android.view.View;

import com.obdatix.common.entity.TrackPositionIdEntity;

import app.core.kit.track.aop.click.ClickTraceHook;
import app.work.apply.EventStatistics;

public class CheckNumberClickListener implements View.OnClickListener {

    private final LoginViewDelegate delegate;

    public CheckNumberClickListener(LoginViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        ClickTraceHook.onClick(v);
        EventStatistics.statisticEventActionC(new TrackPositionIdEntity(1701L, 1007L), 2);
        // The listener is read at click time through the delegate's manager, so after quitPage has
        // cleared it the tap only records the event.
        if (delegate.loginManager.mLoginTokenListener != null) {
            delegate.loginManager.mLoginTokenListener.toNormalLogin(true);
        }
    }
}
