package com.obdatix.customer.jobs.job.component;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.obdatix.common.entity.ApplyResponseEntity;

import java.util.List;

import app.work.apply.ClipboardUtil;
import app.work.apply.ToastUtil;

/**
 * The employers of several jobs signed up for at once, from the bottom: each row names the job's
 * contact and copies it on a tap; a contacted row says so.
 */
public class MultiEmployerSheet {
  private static final String[] WAYS = {"在线聊天", "QQ", "微信", "QQ群", "公众号", "电话"};
  private final BottomSheetDialog dialog;
  private final List<ApplyResponseEntity.PartJobList> partJobList;
  private final LinearLayout rows;

  public MultiEmployerSheet(Context context, List<ApplyResponseEntity.PartJobList> partJobList) {
    this.partJobList = partJobList;
    dialog = new BottomSheetDialog(context);
    rows = new LinearLayout(context);
    rows.setOrientation(LinearLayout.VERTICAL);
    int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
    rows.setPadding(pad, pad, pad, pad);
    dialog.setContentView(rows);
    onReshow();
  }

  public void show() {
    onReshow();
    dialog.show();
  }

  /** Redraws the rows, so contacts made meanwhile show as contacted. */
  public void onReshow() {
    rows.removeAllViews();
    for (ApplyResponseEntity.PartJobList job : partJobList) {
      if (job == null) {
        continue;
      }
      TextView row = new TextView(rows.getContext());
      int way = job.getContactWay() >= 0 && job.getContactWay() < WAYS.length ? job.getContactWay() : 0;
      row.setText(WAYS[way] + "：" + (job.getContactNo() == null ? "" : job.getContactNo()) + (job.isClick ? "（已联系）" : "  复制"));
      row.setPadding(0, 12, 0, 12);
      row.setOnClickListener((View v) -> {
        ClipboardUtil.copyToCutBoard(v.getContext(), job.getContactNo());
        ToastUtil.showShortStr("已复制，请联系商家");
        job.isClick = true;
        onReshow();
      });
      rows.addView(row);
    }
  }
}
