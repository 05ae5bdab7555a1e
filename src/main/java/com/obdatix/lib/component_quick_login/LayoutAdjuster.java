/*
 * Rearranges the SDK-built authorization page once it has been laid out. It anchors the login
 * button, agreement row and phone-number row to the bottom of their RelativeLayout, using margins
 * that depend on the measured heights of those views. It also rewrites the agreement text and the
 * number formatting, and builds the tip image shown when login is tapped while unchecked.
 * UiStyleDelegate registers it on the check-number view's tree observer and it removes itself at
 * the end, so it acts on the first global layout only, with that pass's heights.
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

public class LayoutAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {
        public final UiStyleDelegate delegate;
        /**
         * Only its parent is used, as the RelativeLayout searched by id for the SDK's views.
         */
        public final View loginRoot;
        /**
         * Used only as a source of Context for the dp conversions.
         */
        public final View rootView;
        /**
         * The view whose tree observer holds this listener, kept so the listener can unregister
         * itself.
         */
        public final View checkNumberView;

        public LayoutAdjuster(UiStyleDelegate uiStyleDelegate, View loginRoot, View rootView, View checkNumberView) {
            this.delegate = uiStyleDelegate;
            this.loginRoot = loginRoot;
            this.rootView = rootView;
            this.checkNumberView = checkNumberView;
        }

        @Override
        public void onGlobalLayout() {
            RelativeLayout parent = (RelativeLayout) loginRoot.getParent();
            // Cleared before any step that can fail, so isStartDraw() reports false from here on
            // even if the adjustments below throw.
            delegate.manager.onStartDraw = false;

            // Any exception here, such as a failed cast, a missing view or text that is too short,
            // is caught and skips the remaining steps; the listener is still removed below.
            try {
                RelativeLayout protocolLayout = parent.findViewById(R.id.authsdk_protocol_view);
                RelativeLayout loginLayout = parent.findViewById(R.id.authsdk_login_view);
                //修改登录按钮布局属性，保证根据隐私条款位置自动调整按钮位置
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loginLayout.getLayoutParams();
                // Keeps the button above the agreement row: if dp2px returns 246 for 82 and the
                // row is 120 px tall, bottomMargin becomes 366 px.
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                int margin = DensityUtils.dp2px(rootView.getContext(), 82);
                lp.bottomMargin = protocolLayout.getHeight() + margin;

                loginLayout.setLayoutParams(lp);
                // Assumes the login container's first child is the button's TextView.
                TextView loginButton = (TextView) loginLayout.getChildAt(0);
                loginButton.getPaint().setFakeBoldText(true);

                //修改隐私条款布局属性，保证根据view高度自动调整布局位置
                RelativeLayout.LayoutParams protocolLayoutParams = (RelativeLayout.LayoutParams) protocolLayout.getLayoutParams();
                protocolLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                protocolLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                protocolLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                // The row sits 76 dp above the bottom while the button's margin is the row height
                // plus 82 dp, which leaves a 6 dp gap between the row's top and the button.
                protocolLayoutParams.bottomMargin = DensityUtils.dp2px(rootView.getContext(), 76);
                protocolLayoutParams.leftMargin = DensityUtils.dp2px(rootView.getContext(), 27);
                protocolLayoutParams.rightMargin = protocolLayoutParams.leftMargin;
                protocolLayout.setLayoutParams(protocolLayoutParams);

                // Only built here; PromptAnimationListener attaches it to parent when login is
                // tapped while unchecked.
                final ImageView tv_toast = new ImageView(protocolLayout.getContext());
                tv_toast.setImageResource(R.drawable.privacy_tips_bg);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        DensityUtils.dp2px(protocolLayout.getContext(), 182),
                        DensityUtils.dp2px(protocolLayout.getContext(), 46)
                );
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                FrameLayout childAt = (FrameLayout) protocolLayout.getChildAt(0);
                CheckBox checkBox = (CheckBox) childAt.getChildAt(0);
                // A bottom margin of row height plus 73 dp places the tip near the top of the
                // agreement row, 16 dp from the left edge.
                params.setMargins(DensityUtils.dp2px(checkBox.getContext(), 16), 0, 0, protocolLayout.getHeight() + DensityUtils.dp2px(protocolLayout.getContext(), 73));
                tv_toast.setLayoutParams(params);

                // The manager calls onClickWithoutPrivacy on this listener from its SDK click
                // callback while isCheckPrivacy is false.
                delegate.manager.setOnLoginClick(new PrivacyPromptListener(this, tv_toast, parent, protocolLayout));

                // Tapping the row toggles the checkbox. The text child gets its own listener just
                // below, so taps on the text toggle it too.
                protocolLayout.setOnClickListener(new CheckboxToggleListener(this, protocolLayout));

                //修改隐私条款文字
                protocolLayout.getChildAt(1).setOnClickListener(new CheckboxRowToggleListener(this, protocolLayout));
                TextView privacyTv = (TextView) protocolLayout.getChildAt(1);

                privacyTv.setIncludeFontPadding(false);
                privacyTv.setGravity(Gravity.START);
                privacyTv.setTextSize(10);
                SpannableString spannable = ((SpannableString) privacyTv.getText());
                // Takes the name between the first 《 and 》: text "A《B》C" becomes "A#B#C", which
                // splits into A, B and C, so split[1] is B. Without a 《 the array has one element,
                // indexing it throws, and the catch ends the adjustment.
                String string = spannable.toString().replace("《", "#").replace("》", "#");
                String[] split = string.split("#");
                String app = split[1];

                //已阅读并同意 用户协议 和 隐私协议 以及 《SDK供应商隐私协议》
                SpannableString spannableString = new SpannableString("已阅读并同意 用户协议 和 隐私协议 以及 《" + app + "》");
                // Reuses the SDK's clickable spans in their original order, so at least three must
                // exist. The offsets fit the new text: 7 to 11 covers 用户协议, 14 to 18 covers 隐私协议,
                // and 22 to the end covers the bracketed name.
                ClickableSpan[] spans = spannable.getSpans(0, spannable.length(), ClickableSpan.class);
                spannableString.setSpan(spans[0], 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(spans[1], 14, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(spans[2], 22, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                privacyTv.setText(spannableString);

                // 设置privacyTv宽度
                RelativeLayout.LayoutParams privacyTvParams = (RelativeLayout.LayoutParams) privacyTv.getLayoutParams();
                // MATCH_PARENT lets the start-aligned text wrap within the row instead of sizing
                // to its content.
                privacyTvParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                privacyTv.setLayoutParams(privacyTvParams);

                RelativeLayout number = parent.findViewById(R.id.authsdk_number_view);
                TextView numberTv = (TextView) number.getChildAt(1);
                //修改手机号布局属性，保证根据隐私条款、登录按钮位置自动调整布局位置
                RelativeLayout.LayoutParams numberLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                // 到底部的距离 = 登录按钮的高度 + 隐私条款的高度 + 104dp
                margin = DensityUtils.dp2px(rootView.getContext(), 24 + 80);
                // Places the number above both the button and the agreement row: a 144 px button,
                // a 120 px row and 312 px from dp2px give a bottomMargin of 576.
                numberLayoutParams.bottomMargin = loginLayout.getHeight() + protocolLayout.getHeight() + margin;
                numberLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // These new LayoutParams replace whatever rules the SDK set on the number row,
                // keeping only full width, bottom alignment and this margin.
                number.setLayoutParams(numberLayoutParams);
                // Groups an 11-character number as 3, 4 and 4, so 12345678901 becomes 123 4567
                // 8901. Shorter text throws, and the catch absorbs it.
                numberTv.setText(numberTv.getText().toString().substring(0, 3) + " " + numberTv.getText().toString().substring(3, 7) + " " + numberTv.getText().toString().substring(7, 11));

                //修改手机号码字体大小
                numberTv.setTextSize(24);
                numberTv.setTextColor(Color.parseColor("#111E38"));
                numberTv.getPaint().setFakeBoldText(true);
                ViewGroup.LayoutParams layoutParams = numberTv.getLayoutParams();
                RelativeLayout.LayoutParams layoutParams1 = ((RelativeLayout.LayoutParams) layoutParams);
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_END);
                // Aligns the number text to the row's end and keeps it 132 dp in from that edge.
                layoutParams1.rightMargin = DensityUtils.dp2px(rootView.getContext(), 132);
                        ((TextView) number.getChildAt(1)).setLayoutParams(layoutParams1);
            } catch (Exception e) {

            }


            // Unregistering makes the adjustment one-shot; without it every later layout pass
            // would rerun all of the steps above.
            checkNumberView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
