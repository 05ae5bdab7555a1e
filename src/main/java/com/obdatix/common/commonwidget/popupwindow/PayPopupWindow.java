package com.obdatix.common.commonwidget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import app.client.pay.PayCallback;

/** Asks the user to pay a job's rush fee, with Alipay or WeChat Pay. */
public class PayPopupWindow extends PopupWindow {
  private static final int ALIPAY = 1;
  private static final int WECHAT = 2;
  private final Context context;
  private final TextView priceView;
  private int state = ALIPAY;
  private String partJobApplyId;
  private PayCallback callback;

  public PayPopupWindow(Context context, Window window) {
    super(context);
    this.context = context;
    LinearLayout root = new LinearLayout(context);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setBackgroundColor(Color.WHITE);
    priceView = new TextView(context);
    TextView alipay = new TextView(context);
    alipay.setText("支付宝支付");
    alipay.setOnClickListener(v -> state = ALIPAY);
    TextView wechat = new TextView(context);
    wechat.setText("微信支付");
    wechat.setOnClickListener(v -> state = WECHAT);
    TextView pay = new TextView(context);
    pay.setId(android.R.id.button1);
    pay.setText("立即支付");
    pay.setOnClickListener(v -> pay());
    root.addView(priceView);
    root.addView(alipay);
    root.addView(wechat);
    root.addView(pay);
    setContentView(root);
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    setFocusable(true);
  }

  /** The fee, the sign-up it pays for, who hears the outcome and the page's trace id. */
  public void setData(String price, String partJobApplyId, PayCallback callback, long pageId) {
    this.partJobApplyId = partJobApplyId;
    this.callback = callback;
    priceView.setText("报名费 ¥" + price);
  }

  /** The chosen way to pay: {@link #getALIPAY()} or WeChat Pay. */
  public int getState() {
    return state;
  }

  public int getALIPAY() {
    return ALIPAY;
  }

  private void pay() {
    Map<String, String> result = new PayTask((Activity) context).payV2("partJobApplyId=" + partJobApplyId, true);
    String status = result.get("resultStatus");
    if ("9000".equals(status)) {
      callback.onPaySuccess();
    } else if ("6001".equals(status)) {
      callback.onPayCancel();
    } else if ("8000".equals(status)) {
      callback.onPayWaiting();
    } else {
      callback.onPayFailure(state == ALIPAY ? "alipay" : "wechat", status);
    }
  }
}
