package com.app.common.widget.listener;

import androidx.annotation.NonNull;

import com.app.common.widget.CountDownInfo;

/** Asked before a countdown shows; false keeps it hidden. */
public interface CountDownShowListener {
  boolean beforeShow(@NonNull CountDownInfo countDownInfo);
}
