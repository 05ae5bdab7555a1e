/*
 * Restyles the auth SDK's built-in login button, protocol row and phone-number views once the
 * custom layout has been measured. On its first global layout it moves those views with
 * bottom-anchored margins, builds the privacy tip image and hands it to the manager through a
 * PrivacyLoginClickListener, makes the protocol row and its text toggle the checkbox, rebuilds the
 * agreement text with the SDK's own clickable spans, and formats the masked number. Any exception
 * in that work is swallowed, and the listener then unregisters itself, so it runs once per page.
 */
package com.obdatix.lib.component_quick_login;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.work.apply.DensityUtils;

public class PrivacyLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final View contentRoot;
    public final View checkNumberView;
    public final LoginViewDelegate delegate;
    public final View rootView;

    public PrivacyLayoutListener(LoginViewDelegate delegate,
                                 View contentRoot,
                                 View rootView,
                                 View checkNumberView) {
        this.delegate = delegate;
        this.contentRoot = contentRoot;
        this.rootView = rootView;
        this.checkNumberView = checkNumberView;
    }

    @Override
    public void onGlobalLayout() {
        // The SDK's views are siblings of contentRoot, so they are looked up from its parent,
        // which must be a RelativeLayout.
        RelativeLayout parentLayout = (RelativeLayout) contentRoot.getParent();
        // Clearing onStartDraw here makes isStartDraw() report false once the page has laid out.
        delegate.loginManager.onStartDraw = false;

        try {
            RelativeLayout protocolLayout = parentLayout.findViewById(R.id.authsdk_protocol_view);
            RelativeLayout loginLayout = parentLayout.findViewById(R.id.authsdk_login_view);
            RelativeLayout.LayoutParams clp = (RelativeLayout.LayoutParams) loginLayout.getLayoutParams();
            clp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            clp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Margins are measured from the bottom: with a 120px protocol row and density 3, the
            // button sits 120 + 867 = 987px above the bottom.
            clp.bottomMargin = protocolLayout.getHeight() + DensityUtils.dp2px(rootView.getContext(), 289);
            loginLayout.setLayoutParams(clp);
            // The button's label is taken to be its first child.
            TextView tvLoginLayout = (TextView) loginLayout.getChildAt(0);
            tvLoginLayout.getPaint().setFakeBoldText(true);

            //设置可点击复选框的View
            RelativeLayout.LayoutParams clp2 = (RelativeLayout.LayoutParams) protocolLayout.getLayoutParams();
            clp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            clp2.addRule(RelativeLayout.ALIGN_PARENT_START);
            clp2.addRule(RelativeLayout.ALIGN_PARENT_END);
            clp2.bottomMargin = DensityUtils.dp2px(rootView.getContext(), 283);
            clp2.rightMargin = clp2.leftMargin = DensityUtils.dp2px(rootView.getContext(), 27);
            protocolLayout.setLayoutParams(clp2);

            //弹出的隐私提示
            final ImageView privacyTip = new ImageView(protocolLayout.getContext());
            privacyTip.setImageResource(R.drawable.privacy_tips_bg);
            // The tip is 182 by 46 dp, anchored bottom-left 16dp in, with a bottom margin of the
            // row height plus 280dp, so its bottom edge sits 3dp below the protocol row's top edge
            // (row height plus 283dp).
            RelativeLayout.LayoutParams privacyTipLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(protocolLayout.getContext(),
                    182), DensityUtils.dp2px(protocolLayout.getContext(), 46));
            privacyTipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            privacyTipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            CheckBox checkBox = (CheckBox) ((FrameLayout) protocolLayout.getChildAt(0)).getChildAt(0);
            privacyTipLayoutParams.setMargins(DensityUtils.dp2px(checkBox.getContext(), 16), 0, 0,
                    protocolLayout.getHeight() + DensityUtils.dp2px(protocolLayout.getContext(), 280));
            privacyTip.setLayoutParams(privacyTipLayoutParams);

            // The tip view is built here and passed to the manager's hook, which runs when the
            // login button is tapped while the box is unchecked.
            delegate.loginManager.setOnLoginClick(new PrivacyLoginClickListener(this, privacyTip, parentLayout, protocolLayout));
            //手动点击整条协议-切换勾选状态
            protocolLayout.setOnClickListener(new ProtocolRowClickListener(this, protocolLayout));

            //手动点击协议文本-切换勾选状态
            protocolLayout.getChildAt(1).setOnClickListener(new PrivacyCheckToggleListener(this, protocolLayout));

            TextView protocolTextView = (TextView) protocolLayout.getChildAt(1);
            protocolTextView.setIncludeFontPadding(false);
            protocolTextView.setGravity(Gravity.START);
            protocolTextView.setTextSize(10);
            //点击的协议link
            SpannableString ss = (SpannableString) protocolTextView.getText();
            // The SDK's original text already carries clickable spans for the two app agreements
            // and the vendor agreement; they are reused in the order getSpans returns them.
            ClickableSpan[] clickableSpans = ss.getSpans(0, ss.length(), ClickableSpan.class);
            // Takes the text between the first 《 and 》: splitting "…以及《X》" on # gives ["…以及", "X"]
            // and index 1 is X; text without 《 throws and the catch below ends the restyling.
            String vendor = ss.toString().replace("《", "#").replace("》", "#").split("#")[1];
            //拼装隐私文本
            SpannableString spannable = new SpannableString("已阅读并同意 用户协议 和 隐私协议 以及 " + "《" + vendor + "》");
            // Offsets follow the new text: 已阅读并同意 plus a space is 7 chars, so the first span
            // covers 7 to 11, then 11 + 3 = 14 gives 14 to 18, and 18 + 4 = 22 starts the vendor
            // name, which runs to the end.
            int cursor = 7;
            //用户协议设置点击事件
            spannable.setSpan(
                    clickableSpans[0], // 原样返回全局变量中的监听来设置文字点击效果
                    cursor, // 设置那个部分使用此监听
                    cursor + 4, // "用户协议".length = 4
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            cursor += 4 + 3; //  " 和 ".length = 3
            // 隐私协议设置点击事件
            spannable.setSpan(
                    clickableSpans[1], // 原样返回全局变量中的监听来设置文字点击效果
                    cursor,
                    cursor + 4, // "隐私协议".length = 4
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            cursor += 4 + 4;  // " 以及 ".length = 4
            // 三方隐私设置点击事件
            spannable.setSpan(
                    clickableSpans[2], // 原样返回全局变量中的监听来设置文字点击效果
                    cursor,
                    spannable.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            protocolTextView.setText(spannable);
            RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) protocolTextView.getLayoutParams();
            llParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            protocolTextView.setLayoutParams(llParams);

            RelativeLayout numberLayout = parentLayout.findViewById(R.id.authsdk_number_view);
            TextView numberTextView = (TextView) numberLayout.getChildAt(1);

            RelativeLayout.LayoutParams numberParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The number block is lifted above both the button and the protocol row plus 311dp,
            // using the heights measured in this pass.
            numberParams.bottomMargin = loginLayout.getHeight() + protocolLayout.getHeight() + DensityUtils.dp2px(rootView.getContext(), 311);
            numberParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            numberLayout.setLayoutParams(numberParams);
            // Splits an 11-character number 3-4-4, so 138****5678 becomes 138 **** 5678; a shorter
            // text throws and is swallowed by the catch.
            numberTextView.setText(numberTextView.getText().toString().substring(0, 3) + " " +
                    numberTextView.getText().toString().substring(3, 7) + " " +
                    numberTextView.getText().toString().substring(7, 11));
            numberTextView.setTextSize(24);
            numberTextView.setTextColor(Color.parseColor("#111E38"));
            numberTextView.getPaint().setFakeBoldText(true);
            RelativeLayout.LayoutParams numberLayoutParams = (RelativeLayout.LayoutParams) numberTextView.getLayoutParams();
            numberLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            numberLayoutParams.rightMargin = DensityUtils.dp2px(rootView.getContext(), 132);
            numberTextView.setLayoutParams(numberLayoutParams);
        } catch (Exception e) {
            //ignore
        }
        // Removal sits outside the try so the listener detaches even when restyling fails;
        // otherwise every layout pass would redo all of it and re-split the already formatted
        // number.
        checkNumberView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
