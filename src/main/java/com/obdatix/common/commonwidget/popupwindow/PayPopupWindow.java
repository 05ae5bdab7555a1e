/*
 * Shows a bottom-style payment popup that displays a price, lets the payer choose one of two
 * channels and starts payment through PayClient. setData must come before the confirm tap, since
 * pay() sends the stored order id, price and position id. The chosen channel lives in state, which
 * also picks the styling of the two channel views. Showing the popup with showAtLocation dims the
 * host window to half alpha, and the dismiss listener restores full alpha. Payment outcomes are
 * forwarded to the PayCallback, if one is set.
 */
package com.obdatix.common.commonwidget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.billing.pay.PayClient;
import com.obdatix.common.R;
import com.obdatix.common.dataengine.bean.TraceData;

import app.base.common.trace.report.TraceReporter;
import app.client.pay.PayCallback;

/**
 * The rush-fee popup: shows the price, lets the payer pick a channel (Alipay or WeChat) and pays
 * the sign-up through the payment provider, reporting the outcome to the {@link PayCallback}.
 * The page behind is dimmed while it shows.
 */
public class PayPopupWindow extends PopupWindow {
  private static final int ALIPAY = 1;
  private static final int WECHAT = 2;

  private final Activity activity;
  private final Window window;
  private final TextView priceView;
  private final TextView alipayView;
  private final TextView wechatView;
  /**
   * The channel code sent to PayClient and to the click trace, either ALIPAY (1) or WECHAT (2).
   */
  private int state = ALIPAY;
  private String price;
  private String orderId;
  private PayCallback callback;
  private long positionFir;

  /** The page's context is its activity. */
  public PayPopupWindow(Context context, Window window) {
    // Throws ClassCastException when the context is not an Activity.
    this((Activity) context, window);
  }

  public PayPopupWindow(Activity activity, Window window) {
    // The last argument makes the popup focusable, so it takes touches and the back key while it
    // shows.
    super(LayoutInflater.from(activity).inflate(R.layout.pay_popup_window, null),
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    this.activity = activity;
    this.window = window;
    View content = getContentView();
    priceView = content.findViewById(R.id.tv_pay_price);
    alipayView = content.findViewById(R.id.tv_pay_alipay);
    wechatView = content.findViewById(R.id.tv_pay_wechat);
    alipayView.setOnClickListener(v -> selectChannel(ALIPAY));
    wechatView.setOnClickListener(v -> selectChannel(WECHAT));
    content.findViewById(R.id.tv_pay_close).setOnClickListener(v -> dismiss());
    content.findViewById(R.id.tv_pay_confirm).setOnClickListener(v -> pay());
    // Undoes the dimming from showAtLocation on every dismissal, whether it comes from the close
    // button, the back key or an outside tap.
    setOnDismissListener(() -> dim(1f));
    // Makes the first channel the default, so a payer who taps confirm straight away pays with
    // state 1.
    selectChannel(ALIPAY);
  }

  /** The sign-up to pay for: its price, its sign-up id, who hears the outcome and the page's position id. */
  public void setData(String price, String orderId, PayCallback callback, long positionFir) {
    this.price = price;
    this.orderId = orderId;
    this.callback = callback;
    this.positionFir = positionFir;
    priceView.setText("¥" + price);
  }

  /** The channel picked: {@link #getALIPAY()} or WeChat. */
  public int getState() {
    return state;
  }

  public int getALIPAY() {
    return ALIPAY;
  }

  @Override
  public void showAtLocation(View parent, int gravity, int x, int y) {
    super.showAtLocation(parent, gravity, x, y);
    dim(0.5f);
  }

  private void selectChannel(int channel) {
    state = channel;
    alipayView.setSelected(channel == ALIPAY);
    wechatView.setSelected(channel == WECHAT);
  }

  private void pay() {
    // The picked channel code goes into the third position id of the click trace.
    TraceReporter.traceClickEvent(new TraceData(positionFir, 1100L, state));
    PayClient.pay(activity, state, orderId, price, new PayClient.Listener() {
      @Override
      public void onPaid() {
        if (callback != null) {
          callback.onPaySuccess();
        }
      }

      @Override
      public void onCancel() {
        if (callback != null) {
          callback.onPayCancel();
        }
      }

      @Override
      public void onFail(String code, String msg) {
        if (callback != null) {
          // The callback takes the message first and the code second, the reverse of the
          // listener's order.
          callback.onPayFailure(msg, code);
        }
      }
    });
  }

  private void dim(float alpha) {
    // With a null window, dimming is skipped and the popup shows without a dimmed background.
    if (window != null) {
      WindowManager.LayoutParams params = window.getAttributes();
      params.alpha = alpha;
      window.setAttributes(params);
    }
  }
}
