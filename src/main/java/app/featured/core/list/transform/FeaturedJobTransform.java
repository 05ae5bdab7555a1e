package app.featured.core.list.transform;

import android.app.Activity;

import com.galrarel.customer.featured.entity.WorkListEntity;
import com.galrarel.customer.featured.viewholder.FeatureJobViewHolder;
import com.galrarel.customer.featured.viewholder.FeatureWorkViewHolder;
import com.obdatix.common.commonadapter.CommonMuliteAdapter;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.common.route.entity.JumpEntity;

import java.util.ArrayList;
import java.util.List;

/** Fills the featured list of style 4: the job block with sign-up buttons, then the featured cards. */
public class FeaturedJobTransform {
  private static final int TYPE_WORK = 1;
  private static final int TYPE_CARD = 2;

  /** A job's sign-up button was tapped. */
  public interface OnApplyClickListener {
    void applyClick(WorkEntity work, int subJobType);
  }

  private final CommonMuliteAdapter adapter;
  private OnApplyClickListener callback;

  public FeaturedJobTransform(Activity activity, CommonMuliteAdapter adapter) {
    this.adapter = adapter;
    adapter.registerItemHolder(TYPE_WORK, parent -> new FeatureWorkViewHolder(parent, (work, position) -> {
      if (callback != null) {
        // The block's jobs carry no sub-type.
        callback.applyClick(work, 0);
      }
    }));
    adapter.registerItemHolder(TYPE_CARD, FeatureJobViewHolder::new);
  }

  public void setFeatureJobTransform4CallBack(OnApplyClickListener callback) {
    this.callback = callback;
  }

  /** Replaces the list: the block's jobs (if any), then the cards (if any). */
  public void setDatas(List<JumpEntity> cards, WorkListEntity workList) {
    List<CommonMuliteAdapter.Item> rows = new ArrayList<>();
    if (workList != null && workList.getResults() != null) {
      for (WorkEntity work : workList.getResults()) {
        rows.add(new CommonMuliteAdapter.Item(TYPE_WORK, work));
      }
    }
    rows.addAll(cardRows(cards));
    adapter.setDatas(rows);
  }

  public void addDatas(List<JumpEntity> cards) {
    adapter.addDatas(cardRows(cards));
  }

  private static List<CommonMuliteAdapter.Item> cardRows(List<JumpEntity> cards) {
    List<CommonMuliteAdapter.Item> rows = new ArrayList<>();
    if (cards != null) {
      for (JumpEntity card : cards) {
        rows.add(new CommonMuliteAdapter.Item(TYPE_CARD, card));
      }
    }
    return rows;
  }
}
