/*
 * Builds three text rows in code and fills them from a WorkDetailEntity stored under
 * "workDetailBean" in a Bundle. onViewCreated binds the fragment's arguments. reloadFromBundle
 * binds a new bundle right away if the view exists, and stores it as the arguments when the
 * fragment state allows, so a later view shows the newest job.
 */
package com.obdatix.customer.jobs.job.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obdatix.common.entity.WorkDetailEntity;

/** The detail of a job that charges a fee: its title, salary and the fee. */
public class PayJobFragment extends Fragment {
  private TextView titleText;
  private TextView salaryText;
  private TextView feeText;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    LinearLayout root = new LinearLayout(inflater.getContext());
    root.setOrientation(LinearLayout.VERTICAL);
    // 16 dp converted to pixels; for example, density 3 gives 48 px on each side.
    int pad = (int) (16 * getResources().getDisplayMetrics().density);
    root.setPadding(pad, pad, pad, pad);
    titleText = new TextView(inflater.getContext());
    salaryText = new TextView(inflater.getContext());
    feeText = new TextView(inflater.getContext());
    root.addView(titleText);
    root.addView(salaryText);
    root.addView(feeText);
    return root;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bind(getArguments());
  }

  /** Binds the page to the job of new arguments. */
  public void reloadFromBundle(Bundle bundle) {
    setArgumentsIfAllowed(bundle);
    // The views are null before onCreateView. In that case only the arguments change, and
    // onViewCreated binds them later.
    if (titleText != null) {
      bind(bundle);
    }
  }

  private void setArgumentsIfAllowed(Bundle bundle) {
    // Fragment refuses setArguments once its state is saved; the bundle is then only bound to the
    // views, not kept.
    if (!isStateSaved()) {
      setArguments(bundle);
    }
  }

  private void bind(Bundle bundle) {
    WorkDetailEntity detail = bundle == null ? null : (WorkDetailEntity) bundle.getSerializable("workDetailBean");
    // A missing bundle or detail leaves the texts as they were.
    if (detail == null) {
      return;
    }
    titleText.setText(detail.getTitle());
    salaryText.setText(detail.getSalary());
    // The fee row is blank when the job has no fee object.
    feeText.setText(detail.jobFeeVO == null ? "" : "报名费 ¥" + detail.jobFeeVO.getFeeRushPrice());
  }
}
