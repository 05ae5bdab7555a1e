/*
 * Binds one WorkEntity to a row of title, pay and address text, and passes sign-up taps out
 * through OnApplyListener rather than acting on them itself.
 */
package com.galrarel.customer.featured.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrarel.customer.featured.R;
import com.obdatix.common.commonadapter.CommonMuliteAdapter;
import com.obdatix.common.entity.WorkEntity;

/** A job row with its sign-up button. */
public class FeatureWorkViewHolder extends CommonMuliteAdapter.ItemHolder<WorkEntity> {
  /** The sign-up button of a row was tapped. */
  public interface OnApplyListener {
    /**
     * Receives the row's job and the position it was bound at.
     */
    void onApply(WorkEntity work, int position);
  }

  private final TextView title;
  private final TextView salary;
  private final TextView address;
  private final TextView apply;
  /**
   * Given at construction; each tap on the button reaches it.
   */
  private final OnApplyListener listener;

  public FeatureWorkViewHolder(ViewGroup parent, OnApplyListener listener) {
    super(LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_work_item, parent, false));
    this.listener = listener;
    title = itemView.findViewById(R.id.tv_title);
    salary = itemView.findViewById(R.id.tv_salary);
    address = itemView.findViewById(R.id.tv_address);
    apply = itemView.findViewById(R.id.tv_apply);
  }

  @Override
  public void onBind(WorkEntity data, int position) {
    title.setText(data.getTitle());
    salary.setText(data.getSalary());
    address.setText(data.getAddressDetail());
    // Only the button answers taps. The position passed is the one from this bind and is not
    // looked up again at tap time.
    apply.setOnClickListener(v -> listener.onApply(data, position));
  }
}
