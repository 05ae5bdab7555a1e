/*
 * Handles a tap on the code-login link of the quick-login page: it records a click statistic, then
 * asks the manager's token listener, when one is set, to switch to normal login.
 */
package com.obdatix.lib.component_quick_login;

import android.view.View;

import com.obdatix.common.entity.TrackPositionIdEntity;

import app.work.apply.EventStatistics;
import app.core.kit.track.aop.click.ClickTraceHook;

public class CodeLoginClickListener implements View.OnClickListener {
    public final LoginPageViewDelegate delegate;

    public CodeLoginClickListener(LoginPageViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View view) {
        ClickTraceHook.onClick(view);
        EventStatistics.statisticEventActionC(new TrackPositionIdEntity(1701L, 1007L), 2L);
        // quitPage nulls this listener, so after the page has quit a tap only records the
        // statistic.
        if (delegate.loginManager.mLoginTokenListener != null) {
            delegate.loginManager.mLoginTokenListener.toNormalLogin(true);
        }
    }
}
