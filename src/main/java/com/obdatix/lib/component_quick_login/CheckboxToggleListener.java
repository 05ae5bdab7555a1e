/*
 * Toggles the agreement checkbox when anywhere on the protocol row is tapped, using the same child
 * lookup as the listener on the row's text.
 */
package com.obdatix.lib.component_quick_login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.core.kit.track.aop.click.ClickTraceHook;

public class CheckboxToggleListener implements View.OnClickListener {
        public final LayoutAdjuster adjuster;
        public final RelativeLayout protocolLayout;

        public CheckboxToggleListener(LayoutAdjuster layoutAdjuster, RelativeLayout protocolLayout) {
            this.adjuster = layoutAdjuster;
            this.protocolLayout = protocolLayout;
        }

        @Override
        public void onClick(View v) {
            ClickTraceHook.onClick(v);
            // Same layout assumption: the row's child 0 is a FrameLayout holding the CheckBox as
            // its first child.
            FrameLayout frameLayout = (FrameLayout) protocolLayout.getChildAt(0);
            CheckBox checkBox = (CheckBox) frameLayout.getChildAt(0);
            checkBox.setChecked(!checkBox.isChecked());
        }
    }
