/*
 * Flips the SDK privacy checkbox when the agreement text inside the protocol row is tapped, after
 * passing the click to the click-tracing hook.
 */
package com.obdatix.lib.component_quick_login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.core.kit.track.aop.click.ClickTraceHook;

public class PrivacyCheckToggleListener implements View.OnClickListener {
    private final RelativeLayout protocolLayout;
    private final PrivacyLayoutListener layoutListener;

    public PrivacyCheckToggleListener(PrivacyLayoutListener layoutListener, RelativeLayout protocolLayout) {
        this.layoutListener = layoutListener;
        this.protocolLayout = protocolLayout;
    }

    @Override
    public void onClick(View v) {
        ClickTraceHook.onClick(v);
        // Depends on the SDK's protocol row layout: child 0 must be a FrameLayout whose child 0 is
        // the CheckBox, otherwise the casts throw.
        FrameLayout frameLayout = (FrameLayout) protocolLayout.getChildAt(0);
        CheckBox checkBox = (CheckBox) frameLayout.getChildAt(0);
        checkBox.setChecked(!checkBox.isChecked());
    }
}
