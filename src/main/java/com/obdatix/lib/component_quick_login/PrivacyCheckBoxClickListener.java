/*
 * Toggles the privacy checkbox when the whole protocol row is tapped, by flipping the CheckBox
 * found as the first child of the FrameLayout that is the row's first child.
 */
package com.obdatix.lib.component_quick_login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.core.kit.track.aop.click.ClickTraceHook;

public class PrivacyCheckBoxClickListener implements View.OnClickListener {
    public final ProtocolLayoutListener listener;
    public final RelativeLayout protocolLayout;

    public PrivacyCheckBoxClickListener(ProtocolLayoutListener protocolLayoutListener, RelativeLayout protocolLayout) {
        this.listener = protocolLayoutListener;
        this.protocolLayout = protocolLayout;
    }

    @Override
    public void onClick(View view) {
        ClickTraceHook.onClick(view);
        // Relies on that child order in the SDK's protocol view; any other structure throws a
        // ClassCastException here.
        FrameLayout linearLayout = (FrameLayout) protocolLayout.getChildAt(0);
        CheckBox radioButton = (CheckBox) linearLayout.getChildAt(0);
        boolean checked = radioButton.isChecked();
        radioButton.setChecked(!checked);
    }
}
