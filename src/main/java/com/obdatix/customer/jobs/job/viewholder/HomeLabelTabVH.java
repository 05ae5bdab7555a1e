package com.obdatix.customer.jobs.job.viewholder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obdatix.common.commonadapter.CommonMuliteAdapter;
import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.entity.TabItemConfig;
import com.obdatix.customer.jobs.R;

import app.base.common.trace.report.TraceReporter;
import app.core.kit.track.aop.click.ClickTraceHook;

/**
 * A label tab of the home tab strip: its name, marked when it is the page's selected tab
 * ({@link TabCallback#selectPos()}); a tap is reported with the page's args and selects it.
 */
public class HomeLabelTabVH extends CommonMuliteAdapter.ItemHolder<TabItemConfig> {
  private final TextView name;

  /** What the page tells its tabs, and hears from them. */
  public interface TabCallback {
    void onItemClick(TabItemConfig data, int pos);

    int selectPos();

    /** The page's state (tab, label, module) as JSON, for the click trace. */
    String getPageArgs();
  }

  public HomeLabelTabVH(Context context, ViewGroup parent) {
    super(LayoutInflater.from(context).inflate(R.layout.item_home_label_tab, parent, false));
    name = itemView.findViewById(R.id.tv_label_tab);
  }

  @Override
  public void onBind(TabItemConfig data, int position) {
    TabCallback callback = (TabCallback) holderCallBack;
    boolean selected = callback.selectPos() == position;
    Context context = itemView.getContext();
    name.setText(data.showName);
    name.setTextColor(ContextCompat.getColor(context, selected ? R.color.qts_ui_theme_color : R.color.home58_tab_normal));
    name.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    itemView.setBackgroundColor(selected ? ContextCompat.getColor(context, R.color.home58_tab_bg_selected) : 0);
    itemView.setOnClickListener(v -> {
      ClickTraceHook.onClick(v);
      TraceData trace = new TraceData(1001L, 5001L + position, 1L);
      trace.remark = callback.getPageArgs();
      TraceReporter.INSTANCE.traceClickEvent(trace);
      callback.onItemClick(data, position);
    });
  }
}
