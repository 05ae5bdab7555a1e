/*
 * Builds rows of one multi-type adapter from two lists of jump entities through a shared row
 * builder: entries become tag rows and cards become job-card rows. setDatas replaces the list with
 * entries before cards. addDatas appends cards only, so later pages land after the existing rows.
 */
package app.module.customer.featured.helper;

import android.app.Activity;

import com.galrarel.customer.featured.viewholder.FeatureJobViewHolder;
import com.galrarel.customer.featured.viewholder.FeatureTagViewHolder;
import com.obdatix.common.commonadapter.CommonMuliteAdapter;
import com.obdatix.common.route.entity.JumpEntity;

import java.util.ArrayList;
import java.util.List;

/** Fills the two-column featured list: full-width entries on top, then the cards. */
public class JobListHelper {
  private static final int TYPE_ENTRY = 1;
  private static final int TYPE_CARD = 2;

  private final CommonMuliteAdapter adapter;

  public JobListHelper(Activity activity, CommonMuliteAdapter adapter) {
    this.adapter = adapter;
    // Binds each type key to its holder; rows built below must use these same keys.
    adapter.registerItemHolder(TYPE_ENTRY, FeatureTagViewHolder::new);
    adapter.registerItemHolder(TYPE_CARD, FeatureJobViewHolder::new);
  }

  /** Replaces the list: the entries, then the cards (none when null). */
  public void setDatas(List<JumpEntity> entries, List<JumpEntity> cards) {
    List<CommonMuliteAdapter.Item> rows = rows(TYPE_ENTRY, entries);
    rows.addAll(rows(TYPE_CARD, cards));
    adapter.setDatas(rows);
  }

  public void addDatas(List<JumpEntity> cards) {
    adapter.addDatas(rows(TYPE_CARD, cards));
  }

  /**
   * Keeps list order; a null list gives an empty mutable list, so setDatas can still add to it.
   */
  private static List<CommonMuliteAdapter.Item> rows(int type, List<JumpEntity> list) {
    List<CommonMuliteAdapter.Item> rows = new ArrayList<>();
    if (list != null) {
      for (JumpEntity entity : list) {
        rows.add(new CommonMuliteAdapter.Item(type, entity));
      }
    }
    return rows;
  }
}
