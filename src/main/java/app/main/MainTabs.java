/*
 * Maps a tab index to a new fragment instance, choosing the class from string values in AppConfig
 * read at each call. The home tab checks homeStyle value by value. The featured and mine tabs
 * always fall back to a default class. An unmatched home style or an index outside 0 to 2 yields
 * null, and MainActivity's selectTab then adds nothing for that tab.
 */
package app.main;

import androidx.fragment.app.Fragment;

import com.obdatix.customer.jobs.job.ui.AtHomeJobFragment;
import com.obdatix.customer.jobs.job.ui.AtHomeJobFragmentType2;
import com.obdatix.customer.jobs.job.ui.AtHomeJobFragmentType4;
import com.obdatix.customer.jobs.job.ui.AtHomeJobFragmentType5;
import com.obdatix.customer.jobs.job.ui.AtHomeJobFragmentType6;
import com.obdatix.customer.jobs.job.ui.AtHomeJobFragmentType7;
import com.obdatix.customer.jobs.job.ui.AtHomeJobFragmentType8;
import com.galrarel.customer.featured.ui.FeaturedFragment;
import com.galrarel.customer.featured.ui.FeaturedFragmentType2;
import com.galrarel.customer.featured.ui.FeaturedFragmentType3;
import com.galrarel.customer.featured.ui.FeaturedFragmentType4;
import com.obdatix.customer.me.ui.MineFragmentUIStyle2;
import com.obdatix.customer.me.ui.MineFragmentUIStyle3;
import com.obdatix.customer.me.ui.MineFragmentUIStyle4;
import com.obdatix.customer.me.ui.MineFragmentUIStyle5;

import lib.app.common.AppConfig;

/** Creates the fragment of a main tab in the variant the runtime config selects. */
final class MainTabs {
  /**
   * These indexes follow the order of MainActivity's TAB_IDS: home, featured, mine.
   */
  static final int HOME = 0;
  static final int FEATURED = 1;
  static final int MINE = 2;

  private MainTabs() {}

  /** The tab's fragment, or null while its screens are not part of the build. */
  static Fragment create(int index) {
    // equals on the literal means a null homeStyle matches nothing; values 1, 2 and 4 to 8 each
    // pick one class, and any other value, such as "3", falls through to null.
    if (index == HOME && "1".equals(AppConfig.homeStyle)) {
      return new AtHomeJobFragment();
    }
    if (index == HOME && "2".equals(AppConfig.homeStyle)) {
      return new AtHomeJobFragmentType2();
    }
    if (index == HOME && "4".equals(AppConfig.homeStyle)) {
      return new AtHomeJobFragmentType4();
    }
    if (index == HOME && "5".equals(AppConfig.homeStyle)) {
      return new AtHomeJobFragmentType5();
    }
    if (index == HOME && "6".equals(AppConfig.homeStyle)) {
      return new AtHomeJobFragmentType6();
    }
    if (index == HOME && "7".equals(AppConfig.homeStyle)) {
      return new AtHomeJobFragmentType7();
    }
    if (index == HOME && "8".equals(AppConfig.homeStyle)) {
      return new AtHomeJobFragmentType8();
    }
    // Reached for indexes 1 and 2 whatever homeStyle is, since every home check above also
    // requires index 0.
    if (index == FEATURED) {
      return featured();
    }
    if (index == MINE) {
      return createMine();
    }
    // Home with an unmatched style, or an index such as 3 or -1.
    return null;
  }

  /** The featured tab in the style of AppConfig.featuredStyle: "2" to "4", else the plain list. */
  private static Fragment featured() {
    // Style "1" or any unlisted string lands on the default FeaturedFragment.
    switch (AppConfig.featuredStyle) {
      case "2":
        return new FeaturedFragmentType2();
      case "3":
        return new FeaturedFragmentType3();
      case "4":
        return new FeaturedFragmentType4();
      default:
        return new FeaturedFragment();
    }
  }

  /** The mine tab in the style of {@link AppConfig#uiStyle} ("2" to "5", "2" by default). */
  private static Fragment createMine() {
    // String.valueOf turns any uiStyle into text, null into "null", which reaches the default; "2"
    // and unlisted values both give style 2.
    switch (String.valueOf(AppConfig.uiStyle)) {
      case "3":
        return new MineFragmentUIStyle3();
      case "4":
        return new MineFragmentUIStyle4();
      case "5":
        return new MineFragmentUIStyle5();
      default:
        return new MineFragmentUIStyle2();
    }
  }
}
