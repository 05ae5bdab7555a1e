/*
 * Toggles the agreement checkbox when the agreement text is tapped. LayoutAdjuster attaches it to
 * the text child of the protocol row, and each click flips the CheckBox that sits inside the row's
 * first child.
 */
package com.obdatix.lib.component_quick_login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.core.kit.track.aop.click.ClickTraceHook;

public class CheckboxRowToggleListener implements View.OnClickListener {
        public final LayoutAdjuster adjuster;
        public final RelativeLayout protocolLayout;

        public CheckboxRowToggleListener(LayoutAdjuster layoutAdjuster, RelativeLayout protocolLayout) {
            this.adjuster = layoutAdjuster;
            this.protocolLayout = protocolLayout;
        }

        @Override
        public void onClick(View v) {
            ClickTraceHook.onClick(v);
            // Depends on the protocol row's structure: child 0 must be a FrameLayout whose child 0
            // is the CheckBox, or the casts throw.
            FrameLayout frameLayout = (FrameLayout) protocolLayout.getChildAt(0);
            CheckBox checkBox = (CheckBox) frameLayout.getChildAt(0);
            checkBox.setChecked(!checkBox.isChecked());
        }
    }
