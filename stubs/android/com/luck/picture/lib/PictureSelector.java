// Stand-in for PictureSelector 2.x (com.luck.picture.lib), an outside SDK no registry serves:
// only the member the app calls. Its picker puts the picked media into the result intent.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
  /** Extra of a picker's result intent: an ArrayList of {@link LocalMedia}. */
  public static final String EXTRA_RESULT_SELECTION = "selectList";

  private PictureSelector() {}

  /** The media picked, as the result intent carries them; empty when it carries none. */
  @SuppressWarnings("unchecked")
  public static List<LocalMedia> obtainMultipleResult(Intent data) {
    Object list = data == null ? null : data.getSerializableExtra(EXTRA_RESULT_SELECTION);
    return list instanceof List ? new ArrayList<>((List<LocalMedia>) list) : new ArrayList<>();
  }
}
