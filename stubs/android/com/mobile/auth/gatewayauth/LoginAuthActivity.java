// Stand-in for the number-auth SDK (one-click login, a sign-in service that can't be had here):
// the auth page. A RelativeLayout holding the app's registered layout and the SDK's own views,
// each found by its id: authsdk_number_view (child 1 the masked number), authsdk_login_view
// (child 0 the login button) and authsdk_protocol_view (child 0 a FrameLayout with the checkbox,
// child 1 the agreement text; its spans are the app's two agreements, then the carrier's).
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class LoginAuthActivity extends Activity {
  /**
   * This stub always shows one carrier's terms, and the link built for them below carries an empty
   * url. The SDK names the terms of whichever carrier confirmed the number and links to that
   * carrier's page.
   */
  static final String VENDOR_AGREEMENT = "中国移动认证服务条款";
  private PhoneNumberAuthHelper helper;
  private AuthUIConfig config;
  private CheckBox checkBox;
  private ImageView loading;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    helper = PhoneNumberAuthHelper.current();
    if (helper == null || helper.number() == null) {
      finish();
      return;
    }
    helper.page = this;
    config = helper.uiConfig;
    setRequestedOrientation(config.screenOrientation);
    getWindow().setStatusBarColor(config.statusBarColor);
    getWindow().getDecorView().setSystemUiVisibility(config.statusBarUIFlag);
    RelativeLayout root = new RelativeLayout(this);
    root.setBackgroundColor(Color.WHITE);
    if (helper.xmlConfig != null) {
      LayoutInflater.from(this).inflate(helper.xmlConfig.layoutId, root, true);
    }
    root.addView(numberView(), bottomParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, config.sloganOffsetY_B));
    root.addView(loginView(), bottomParams(dp(config.logBtnWidth), dp(config.logBtnHeight), config.logBtnOffsetY_B));
    root.addView(protocolView(), bottomParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 30));
    loading = new ImageView(this);
    loading.setImageResource(resource(config.loadingImgPath, "drawable"));
    loading.setVisibility(View.GONE);
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dp(40), dp(40));
    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
    root.addView(loading, lp);
    setContentView(root);
    if (helper.xmlConfig != null && helper.xmlConfig.delegate != null) {
      helper.xmlConfig.delegate.attach(root);
    }
    helper.report(true, PhoneNumberAuthHelper.result("600001", "唤起授权页成功", null));
  }

  private View numberView() {
    RelativeLayout number = new RelativeLayout(this);
    number.setId(resource("authsdk_number_view", "id"));
    number.addView(new View(this), new RelativeLayout.LayoutParams(0, 0));
    TextView text = new TextView(this);
    String n = helper.number();
    n = n.substring(Math.max(0, n.length() - 11));
    text.setText(n.substring(0, 3) + "****" + n.substring(7));
    text.setTextSize(config.numberSize);
    text.setTextColor(Color.BLACK);
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
    number.addView(text, lp);
    return number;
  }

  private View loginView() {
    RelativeLayout login = new RelativeLayout(this);
    login.setId(resource("authsdk_login_view", "id"));
    TextView button = new TextView(this);
    button.setText(config.logBtnText);
    button.setTextColor(config.logBtnTextColor);
    button.setTextSize(config.logBtnTextSize);
    button.setGravity(android.view.Gravity.CENTER);
    button.setBackgroundResource(resource(config.logBtnBackgroundPath, "drawable"));
    login.addView(button, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    login.setOnClickListener(v -> onLoginClick());
    button.setOnClickListener(v -> onLoginClick());
    return login;
  }

  private View protocolView() {
    RelativeLayout protocol = new RelativeLayout(this);
    protocol.setId(resource("authsdk_protocol_view", "id"));
    FrameLayout box = new FrameLayout(this);
    box.setId(View.generateViewId());
    checkBox = new CheckBox(this);
    StateListDrawable states = new StateListDrawable();
    states.addState(new int[] {android.R.attr.state_checked}, getDrawable(resource(config.checkedImgPath, "drawable")));
    states.addState(new int[] {}, getDrawable(resource(config.uncheckedImgPath, "drawable")));
    checkBox.setButtonDrawable(states);
    checkBox.setChecked(config.privacyState);
    checkBox.setVisibility(config.checkboxHidden ? View.GONE : View.VISIBLE);
    checkBox.setOnCheckedChangeListener((b, checked) ->
        helper.click("700003", this, "{\"isChecked\":" + checked + "}"));
    box.addView(checkBox, new FrameLayout.LayoutParams(dp(config.checkBoxWidth), dp(config.checkBoxHeight)));
    protocol.addView(box, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    TextView text = new TextView(this);
    String vendor = config.vendorPrivacyPrefix + VENDOR_AGREEMENT + config.vendorPrivacySuffix;
    String all = config.privacyBefore + vendor + "和" + config.appPrivacyOneName + "、" + config.appPrivacyTwoName;
    SpannableString spans = new SpannableString(all);
    int one = all.indexOf(config.appPrivacyOneName, config.privacyBefore.length() + vendor.length());
    int two = all.lastIndexOf(config.appPrivacyTwoName);
    spans.setSpan(new Agreement(config.appPrivacyOneName, config.appPrivacyOneUrl), one, one + config.appPrivacyOneName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    spans.setSpan(new Agreement(config.appPrivacyTwoName, config.appPrivacyTwoUrl), two, two + config.appPrivacyTwoName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    spans.setSpan(new Agreement(VENDOR_AGREEMENT, ""),
        config.privacyBefore.length(), config.privacyBefore.length() + vendor.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    text.setText(spans);
    text.setTextColor(config.appPrivacyBaseColor);
    text.setMovementMethod(LinkMovementMethod.getInstance());
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    lp.addRule(RelativeLayout.END_OF, box.getId());
    protocol.addView(text, lp);
    return protocol;
  }

  private void onLoginClick() {
    helper.click("700002", this, "{\"isChecked\":" + checkBox.isChecked() + "}");
    if (!checkBox.isChecked()) {
      if (!config.logBtnToastHidden) {
        Toast.makeText(this, "请同意服务条款", Toast.LENGTH_SHORT).show();
      }
      return;
    }
    loading.setVisibility(View.VISIBLE);
    // Here the token is just "pns-" plus the device's own line number, made on the device. The
    // SDK's token is an opaque value issued by the carrier over the network, and it does not spell
    // out the number.
    helper.report(true, PhoneNumberAuthHelper.result("600000", "获取token成功", "pns-" + helper.number()));
  }

  void hideLoading() {
    loading.setVisibility(View.GONE);
  }

  @Override
  public void onBackPressed() {
    helper.report(false, PhoneNumberAuthHelper.result("700000", "用户取消登录", null));
    finish();
  }

  @Override
  public void finish() {
    super.finish();
    if (config != null && config.authPageActOutIn != null) {
      overridePendingTransition(helper.anim(config.authPageActOutIn), helper.anim(config.authPageActOutOut));
    }
    if (helper != null && helper.page == this) {
      helper.page = null;
    }
  }

  private RelativeLayout.LayoutParams bottomParams(int width, int height, int bottomDp) {
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
    lp.bottomMargin = dp(bottomDp);
    return lp;
  }

  private int dp(int value) {
    return value < 0 ? value : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
  }

  private int resource(String name, String type) {
    return name == null ? 0 : getResources().getIdentifier(name, type, getPackageName());
  }

  /** A link in the agreement text: opens the app's agreement page (the protocol action). */
  private class Agreement extends ClickableSpan {
    private final String name;
    private final String url;

    Agreement(String name, String url) {
      this.name = name;
      this.url = url;
    }

    @Override
    public void onClick(View widget) {
      Intent intent = new Intent(config.protocolAction).setPackage(config.packageName)
          .putExtra("name", name).putExtra("url", url);
      try {
        startActivity(intent);
      } catch (ActivityNotFoundException e) {
        // the app has no agreement page
      }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
      paint.setColor(config.appPrivacyColor);
    }
  }
}
