package app.featured.core.list.transform;

import android.app.Activity;

import com.galrarel.customer.featured.entity.WorkListEntity;
import com.obdatix.common.commonadapter.CommonMuliteAdapter;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.common.route.entity.JumpEntity;

import java.util.List;

import app.featured.module.main.transformer.FeatureJobTransformer;

/**
 * Fills the featured list of style 4: the job block with sign-up buttons, then the featured cards.
 * The rows are style 3's; only the sign-up callback differs.
 */
public class FeaturedJobTransform {

  /** A job's sign-up button was tapped. */
  public interface OnApplyClickListener {
    void applyClick(WorkEntity work, int subJobType);
  }

  private final FeatureJobTransformer rows;

  public FeaturedJobTransform(Activity activity, CommonMuliteAdapter adapter) {
    rows = new FeatureJobTransformer(activity, adapter);
  }

  public void setFeatureJobTransform4CallBack(OnApplyClickListener callback) {
    // The block's jobs carry no sub-type.
    rows.setFeatureJobTransform3CallBack(callback == null ? null : (work, position) -> callback.applyClick(work, 0));
  }

  /** Replaces the list: the block's jobs (if any), then the cards (if any). */
  public void setDatas(List<JumpEntity> cards, WorkListEntity workList) {
    rows.setDatas(cards, workList);
  }

  public void addDatas(List<JumpEntity> cards) {
    rows.addDatas(cards);
  }
}
