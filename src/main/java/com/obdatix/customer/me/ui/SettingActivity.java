/*
 * Registers the settings route and, on first creation only, adds SettingFragment over the whole
 * content view.
 */
package com.obdatix.customer.me.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

/** The settings page: hosts {@link SettingFragment}. */
@Route(path = "/me/setting")
public class SettingActivity extends AppCompatActivity {
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // After recreation the fragment manager restores the fragment itself; adding it again would
    // stack a second copy. commitNow adds it before onCreate returns.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .add(android.R.id.content, new SettingFragment(), "setting")
          .commitNow();
    }
  }
}
