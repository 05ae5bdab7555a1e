/*
 * Restyles the auth SDK's own views once the custom layout has been laid out, since the work needs
 * their measured heights. In one pass it places the login button, protocol row and number row by
 * bottom margins, builds the privacy tips image and hands it to the manager through a
 * LoginClickCallback, and makes the protocol row and its text toggle the checkbox. The same pass
 * rebuilds the agreement text with the SDK's click spans and reformats the phone number. It then
 * removes itself, so the work runs once per page.
 */
package com.obdatix.lib.component_quick_login;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.work.apply.DensityUtils;

public class ProtocolLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final LoginPageViewDelegate delegate;
    public final View rootView;
    public final View codeLoginView;

    public ProtocolLayoutListener(LoginPageViewDelegate delegate, View rootView, View codeLoginView) {
        this.delegate = delegate;
        this.rootView = rootView;
        this.codeLoginView = codeLoginView;
    }

    @Override
    public void onGlobalLayout() {
        // rootView's parent is taken to be the RelativeLayout that holds the SDK views; this cast
        // sits outside the try, so a mismatch is not caught.
        RelativeLayout relativeLayout = (RelativeLayout) rootView.getParent();
        // Clears the drawing flag that startLoginAuthPage set, so isStartDraw reports false from
        // the first layout on.
        delegate.loginManager.onStartDraw = false;
        // Any exception below, such as a missing view, a different child order or a short string,
        // silently stops the remaining styling, but the listener is still removed afterwards.
        try {
            RelativeLayout protocolLayout = (RelativeLayout) relativeLayout.findViewById(R.id.authsdk_protocol_view);
            //login按钮
            RelativeLayout loginLayout = (RelativeLayout) relativeLayout.findViewById(R.id.authsdk_login_view);
            RelativeLayout.LayoutParams loginLayoutParams = (RelativeLayout.LayoutParams) loginLayout.getLayoutParams();
            loginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            loginLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The button sits above the protocol row: its bottom margin is the row's height plus
            // 292dp, e.g. a 60px row at density 3 gives 60 + 876 = 936px. These margins replace
            // the offsets set in the SDK UI config.
            loginLayoutParams.bottomMargin = protocolLayout.getHeight() + DensityUtils.dp2px(delegate.getContext(), 72 + 220);
            loginLayout.setLayoutParams(loginLayoutParams);
            TextView loginText = (TextView) loginLayout.getChildAt(0);
            loginText.getPaint().setFakeBoldText(true); //参数为true，则字体粗体显示，否则正常字体

            //权限layout
            RelativeLayout.LayoutParams protocolParams = (RelativeLayout.LayoutParams) protocolLayout.getLayoutParams();
            protocolParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            protocolParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            protocolParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            // The row is pinned 220dp above the bottom and inset 31dp on each side, so the
            // button's extra 292dp leaves a 72dp gap between the row and the button.
            protocolParams.bottomMargin = DensityUtils.dp2px(delegate.getContext(), 220);
            protocolParams.rightMargin = protocolParams.leftMargin = DensityUtils.dp2px(delegate.getContext(), 31);
            protocolLayout.setLayoutParams(protocolParams);


            // The tips image is only built here, not added; PrivacyTipAnimationListener adds it to
            // relativeLayout when a tip is shown.
            ImageView tipsView = new ImageView(protocolLayout.getContext());
            tipsView.setImageResource(R.drawable.privacy_tips_bg);
            RelativeLayout.LayoutParams tipsParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(protocolLayout.getContext(), 182), DensityUtils.dp2px(protocolLayout.getContext(), 46));
            tipsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            tipsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            FrameLayout frameLayout = (FrameLayout) protocolLayout.getChildAt(0);
            CheckBox radioButton = (CheckBox) frameLayout.getChildAt(0);
            // The 26dp left margin places the tip near the checkbox. The bottom margin is the row
            // height plus 217dp, so the tip's bottom edge sits 3dp below the row's top edge.
            tipsParams.setMargins(DensityUtils.dp2px(radioButton.getContext(), 17 + 9),
                    0, 0, protocolLayout.getHeight() + DensityUtils.dp2px(protocolLayout.getContext(),
                    12 + 205));
            tipsView.setLayoutParams(tipsParams);

            // Because the callback is registered here, a login tap without privacy shows no tip
            // until this first layout has run.
            delegate.loginManager.setOnLoginClick(new LoginClickCallback(this, tipsView, relativeLayout, protocolLayout));

            protocolLayout.setOnClickListener(new PrivacyCheckBoxClickListener(this, protocolLayout));
            protocolLayout.getChildAt(1).setOnClickListener(new PrivacyTextCheckClickListener(this, protocolLayout));
            //设置协议控件文字居左上
            TextView privacyText1 = (TextView) protocolLayout.getChildAt(1);
            privacyText1.setIncludeFontPadding(false);
            privacyText1.setGravity(Gravity.START);
            privacyText1.setTextSize(10);

            // Assumes the SDK sets the agreement text as a SpannableString.
            SpannableString spanString = (SpannableString) privacyText1.getText();
            String privacyStr = spanString.toString();
            privacyStr = privacyStr.replace("《", "#");
            privacyStr = privacyStr.replace("》", "#");
            // Extracts the clause name between the first pair of book-title marks: "A《B》C" becomes
            // "A#B#C", and element 1 is "B". With no mark the index throws and the catch ends the
            // pass.
            privacyStr = privacyStr.split("#")[1];

            SpannableString spannableString = new SpannableString("已阅读并同意 用户协议 和 隐私协议 以及 《" + privacyStr + "》");
            ClickableSpan[] clickableSpans = spanString.getSpans(0, spanString.length(), ClickableSpan.class);
            // The offsets match the fixed text: indices 7 to 11 cover the first four-character
            // clause, 14 to 18 the second, and 22 to the end the bracketed clause. The SDK's first
            // three click spans are reused in that order, so fewer than three spans throw.
            spannableString.setSpan(clickableSpans[0], 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(clickableSpans[1], 14, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(clickableSpans[2], 22, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyText1.setText(spannableString);
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) privacyText1.getLayoutParams();
            relativeLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            privacyText1.setLayoutParams(relativeLayoutParams);

            RelativeLayout numView = (RelativeLayout) relativeLayout.findViewById(R.id.authsdk_number_view);
            TextView numText = (TextView) numView.getChildAt(1);
            RelativeLayout.LayoutParams numParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The number row's bottom margin is the button height plus the row height plus 330dp,
            // which places it above the button; e.g. 144px + 60px + 990px = 1194px at density 3.
            numParams.bottomMargin = loginLayout.getHeight() + protocolLayout.getHeight() + DensityUtils.dp2px(delegate.getContext(), 50 + 220 + 15 + 45 + 10);
            numParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            numView.setLayoutParams(numParams);
            String number = numText.getText().toString();
            // Groups an 11-character number as 3-4-4, e.g. "12345678901" becomes "123 4567 8901";
            // a shorter text throws and ends the pass.
            number = number.substring(0, 3) + " " + number.substring(3, 7) + " " + number.substring(7, 11);
            numText.setText(number);
            numText.setTextSize(24);
            numText.setTextColor(Color.parseColor("#111E38"));
            numText.getPaint().setFakeBoldText(true); //参数为true，则字体粗体显示，否则正常字体
            RelativeLayout.LayoutParams numTextParams = (RelativeLayout.LayoutParams) numText.getLayoutParams();
            numTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            numText.setLayoutParams(numTextParams);
        } catch (Exception e) {
            //捕获异常
        }
        //为了避免多次回调添加，layout完成后需要将OnGlobalLayoutListener移除
        codeLoginView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
