/*
 * Toggles the privacy checkbox when the agreement text, the protocol row's second child, is
 * tapped, so a tap on the text acts like a tap on the box.
 */
package com.obdatix.lib.component_quick_login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.core.kit.track.aop.click.ClickTraceHook;

public class PrivacyTextCheckClickListener implements View.OnClickListener {
    public final ProtocolLayoutListener listener;
    public final RelativeLayout protocolLayout;

    public PrivacyTextCheckClickListener(ProtocolLayoutListener protocolLayoutListener, RelativeLayout protocolLayout) {
        this.listener = protocolLayoutListener;
        this.protocolLayout = protocolLayout;
    }

    @Override
    public void onClick(View view) {
        ClickTraceHook.onClick(view);
        // Finds the box the same way as PrivacyCheckBoxClickListener: the first child of the row's
        // first-child FrameLayout, cast without checks.
        FrameLayout linearLayout = (FrameLayout) protocolLayout.getChildAt(0);
        CheckBox radioButton = (CheckBox) linearLayout.getChildAt(0);
        boolean checked = radioButton.isChecked();
        radioButton.setChecked(!checked);
    }
}
