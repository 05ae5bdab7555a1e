/*
 * Dialog fragment showing one perfect job's title, pay and description, with sign and close
 * controls. Both setters must run before the fragment creates its view, and the sign control hands
 * the job id to the presenter to load the job detail.
 */
package com.obdatix.customer.jobs.job.popupwindow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.job.entity.PerfectJobDetailResp;

import lib.core.jobs.home.job.contract.HomePageContract;

/** The sign-up popup of a perfect job: the job and a sign-up button (request code 220). */
public class PerfectJosSignPop extends DialogFragment {
  private HomePageContract.Presenter presenter;
  private PerfectJobDetailResp detail;

  public void setAtHomeJobPresenterImpl(HomePageContract.Presenter presenter) {
    this.presenter = presenter;
  }

  public void setupPerfectJobDetail(PerfectJobDetailResp detail) {
    this.detail = detail;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Without either setter the fragment closes itself and returns no view.
    if (detail == null || presenter == null) {
      dismissAllowingStateLoss();
      return null;
    }
    View root = inflater.inflate(R.layout.popup_perfect_job, container, false);
    ((TextView) root.findViewById(R.id.title)).setText(detail.title);
    ((TextView) root.findViewById(R.id.tv_salary)).setText(detail.salary);
    ((TextView) root.findViewById(R.id.content)).setText(detail.content);
    // The popup stays open after the tap; request code 220 goes along with the detail request.
    root.findViewById(R.id.tv_sign).setOnClickListener(v -> presenter.getWorkDetail(detail.partJobId, 220));
    // dismissAllowingStateLoss closes even after the activity has saved its state, where a plain
    // dismiss would throw.
    root.findViewById(R.id.iv_close).setOnClickListener(v -> dismissAllowingStateLoss());
    return root;
  }
}
