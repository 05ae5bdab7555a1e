package com.wechat.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WeChat SDK's mini-program launch (an outside SDK that can't be had here). It
 * records each launch it was asked for: the mini program's id and the path opened in it.
 */
public class MiniProgram {
  public static final List<String[]> LAUNCHED = new ArrayList<>();

  public static void launch(Context context, String miniProgramId, String path) {
    LAUNCHED.add(new String[] {miniProgramId, path});
  }
}
