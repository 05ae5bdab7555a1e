package com.obdatix.common.commonwidget.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdatix.customer.jobs.R;
import com.pay.sdk.PayStandIn;

import app.client.pay.PayCallback;

/** The fee popup of a signed-up job: its price, the pay method and the pay button. */
public class PayPopupWindow extends PopupWindow {
  private static final int ALIPAY = 1;
  private static final int WECHAT = 2;
  private final Window window;
  private final TextView priceView;
  private int state = ALIPAY;
  private String applyId;
  private PayCallback callback;

  public PayPopupWindow(Activity activity, Window window) {
    super(LayoutInflater.from(activity).inflate(R.layout.popup_pay, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    this.window = window;
    setBackgroundDrawable(new ColorDrawable(0xffffffff));
    View root = getContentView();
    priceView = root.findViewById(R.id.tv_price);
    root.findViewById(R.id.tv_alipay).setOnClickListener(v -> state = ALIPAY);
    root.findViewById(R.id.tv_wechat).setOnClickListener(v -> state = WECHAT);
    root.findViewById(R.id.tv_pay).setOnClickListener(v -> PayStandIn.pay(state, applyId, () -> {
      if (callback != null) {
        callback.onPayCancel();
      }
    }));
  }

  /** The chosen pay method. */
  public int getState() {
    return state;
  }

  public int getALIPAY() {
    return ALIPAY;
  }

  public void setData(String price, String applyId, PayCallback callback, long positionFir) {
    this.applyId = applyId;
    this.callback = callback;
    priceView.setText(price);
  }
}
