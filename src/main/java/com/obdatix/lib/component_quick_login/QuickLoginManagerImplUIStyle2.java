/*
 * Drives the phone-number one-tap login flow on top of the SDK's PhoneNumberAuthHelper.
 * preLoginPage must run first to create the helper and its click callback. startLoginAuthPage then
 * stores the caller's listener, registers the custom layout through UiStyleDelegate and asks the
 * SDK for a token. Results arrive in mTokenResultListener, which either sends the token to the
 * login API or closes the page. Each exit goes through a quitPage overload, which notifies the
 * listener, resets the privacy state and tip timer, and quits the SDK page on the main thread.
 */
package com.obdatix.lib.component_quick_login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Keep;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PnsReporter;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.ToastObserver;
import com.obdatix.mobile.platform.api.entity.UserMode;
import com.obdatix.mobile.platform.api.provider.IUserInfoUpdateProvider;

import lib.app.common.AppConfig;
import app.work.base.event.QuickLoginQuitEvent;
import app.work.apply.EventStatistics;
import app.work.apply.StringUtil;
import app.work.apply.util.log.AuthLogger;
import core.http.ApiFactory;
import app.work.login.quick.api.LoginApiService;
import app.work.login.quick.api.LoginClickListener;
import app.work.login.quick.api.QuickLoginManager;
import app.base.tools.config.ConfigCenter;
import app.base.bus.AppEventBus;

import io.reactivex.disposables.Disposable;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Its public fields are shared state that the delegate and listener classes in this package read
 * and write.
 */
@Keep
public class QuickLoginManagerImplUIStyle2 implements QuickLoginManager {

    /**
     * Created by preLoginPage; until then checkAvailable returns false and startLoginAuthPage
     * shows nothing.
     */
    public PhoneNumberAuthHelper mAuthHelper;
    /**
     * Soft, so the manager does not keep the activity alive; each use checks get() for null.
     */
    public SoftReference<Activity> activitySoftReference;
    /**
     * Set for each login attempt and cleared by quitPage, so callbacks that arrive after a quit
     * find null.
     */
    public LoginTokenListener mLoginTokenListener;
    /**
     * Set by LayoutAdjuster to a PrivacyPromptListener and called for login taps made while the
     * agreement is unchecked.
     */
    public LoginClickListener mOnLoginClick;
    public final int CLAUSE_COLOR_ACCENT = 0xFF33BBFF;
    /**
     * Base color of the agreement text, passed to setAppPrivacyColor.
     */
    public final int CLAUSE_BASE_COLOR_ACCENT = 0xFF9C9C9C;
    /**
     * Bound to the main looper, so quitPage's SDK calls run on the UI thread whichever thread
     * calls it.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True from startLoginAuthPage until the custom layout's first global layout or quitPage;
     * isStartDraw returns it.
     */
    public boolean onStartDraw = false;
    /**
     * Flipped on each checkbox click the SDK reports and reset to false by quitPage. It becomes
     * the default checkbox state in the next UI config.
     */
    public boolean isCheckPrivacy = false;
    /**
     * True while the tip image is meant to be showing; PromptAnimationListener sets it and
     * PromptHideConsumer clears it.
     */
    public boolean isPrivacyShow = false;
    /**
     * Reset to 3 at each start and set to 13 when the token callback returns 600001.
     */
    public int loginErrorTraceCode = 3;

    /**
     * Timer that hides the privacy tip; replaced on each prompt and disposed by quitPage.
     */
    public Disposable mDisposable;

    public TokenResultListener mTokenResultListener;

    /**
     * Filled by ARouter's inject call in the constructor; requestOneClickLogin checks it for null
     * before use.
     */
    @Autowired(name = "/login/updateUserInfo")
    public IUserInfoUpdateProvider userInfoUpdateProvider;

    public QuickLoginManagerImplUIStyle2() {
        // Runs before any login, so userInfoUpdateProvider is in place by the time a token comes
        // back.
        ARouter.getInstance().inject(this);
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String s) {
                // A parse failure leaves ret null, which falls through to closing the page with an
                // empty remark.
                TokenRet ret = null;
                try {
                    ret = JSON.parseObject(s, TokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (ret != null) {
                    // 600000 is the one code that leads to the server login. If the activity
                    // reference is missing or collected, the page is closed instead.
                    if ("600000".equals(ret.getCode())) {
                        //点击登录
                        if (activitySoftReference != null && activitySoftReference.get() != null) {
                            requestOneClickLogin(ret.getToken(), activitySoftReference.get());
                        } else {
                            quitPage(true, false);
                        }
                    } else if ("600001".equals(ret.getCode())) {
                        loginErrorTraceCode = 13;
                    } else {
                        quitPage(true, false);
                    }

                    // Every parsed result is logged with the raw payload as its remark, whichever
                    // branch ran.
                    EventStatistics.statisticWithRemarkEventActionP(new TrackPositionIdEntity(1701, 1007), 7, s);
                } else {
                    quitPage(true, false);
                    EventStatistics.statisticWithRemarkEventActionP(new TrackPositionIdEntity(1701, 1007), 7, "");
                }
            }

            @Override
            public void onTokenFailed(final String s) {
                TokenRet ret = null;
                try {
                    ret = JSON.parseObject(s, TokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (ret != null) {
                    // Codes starting with 600 close the page with a true first flag, which sends
                    // the listener to normal login.
                    if (ret.getCode().startsWith("600")) {
                        quitPage(true, false);
                    } else {
                        // For other codes the first flag is true only when StringUtil.isNotNull
                        // accepts the carrier failure data, and the second follows isFirstLogin.
                        // For example, a first login with no carrier data calls only toMain.
                        boolean isTop;
                        String carrierFailedResultData = ret.getCarrierFailedResultData();
                        isTop = StringUtil.isNotNull(carrierFailedResultData);
                        if (mLoginTokenListener != null) {
                            // isFirstLogin is read here, before quitPage clears the listener.
                            quitPage(isTop, mLoginTokenListener.isFirstLogin());
                        } else {
                            quitPage(isTop, false);
                        }
                    }
                } else {
                    quitPage(true, false);
                }

                // Runs after quitPage and only logs; code 700000 gets its own action, separate
                // from all other failures.
                if (null != ret && ret.getCode().equals("700000")) {
                    EventStatistics.statisticWithRemarkEventActionP(new TrackPositionIdEntity(1701, 1007), 8, s);
                } else {
                    EventStatistics.statisticWithRemarkEventActionP(new TrackPositionIdEntity(1701, 1007), 3, s);
                }
            }
        };
    }

    private void setLoginListen(LoginTokenListener listener) {
        this.mLoginTokenListener = listener;
    }

    private void configLoginTokenUi(Activity activity) {
        // Removing earlier registrations keeps repeated starts from stacking layouts on the SDK.
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();
        mAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                //添加授权页Activity自定义布局文件,param1:布局名称,param2:布局中控件点击回调
                .setLayout(R.layout.login_quick_background_uistyle_2, new UiStyleDelegate(this))
                .build());
        // Applies the shared UI config once the layout is registered.
        setMyAuthUIConfig();
    }

    /**
     * A true first flag calls toNormalLogin(true) and a true second flag calls toMain(), in that
     * order, both before onFinish(true). The three-argument overload makes the onFinish argument
     * variable.
     */
    final void quitPage(final boolean loginSuccess, final boolean isFirstLogin) {

        // Resetting the flag before reapplying the config makes the next page open with the
        // checkbox unchecked.
        isCheckPrivacy = false;
        setMyAuthUIConfig();
        //关闭授权页面
        if (mLoginTokenListener != null) {
            if (loginSuccess) {
                mLoginTokenListener.toNormalLogin(true);
            }
            if (isFirstLogin) {
                mLoginTokenListener.toMain();
            }
            mLoginTokenListener.onFinish(true);
        }
        // Posted whether or not a listener was set.
        AppEventBus.getInstance().post(new QuickLoginQuitEvent());
        if (mHandler != null) {
            // Hiding and quitting the SDK page is deferred to the main looper, so when called on
            // the main thread it runs after this method returns.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mAuthHelper != null) {
                        mAuthHelper.hideLoginLoading();
                        mAuthHelper.quitLoginPage();
                    }
                }
            });
        }
        // The listener is cleared only after the calls above, so they still reach it while later
        // SDK callbacks do not.
        onStartDraw = false;
        mLoginTokenListener = null;
        // Disposing cancels any pending tip hide, so PromptHideConsumer does not run after the
        // page is gone.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    /**
     * Exchanges the SDK token for a user session through the login API. If the activity is
     * finishing or destroyed it returns without quitting the page.
     */
    private void requestOneClickLogin(String mobileToken, final Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Map<String, String> maps = new HashMap<>();
        maps.put("mobileToken", mobileToken);
        ApiFactory.create(LoginApiService.class)
                .oneClickLogin(maps)
                .compose(new DefaultTransformer<>(activity))
                .subscribe(new ToastObserver<BaseResponse<UserMode>>(activity) {
                    @Override
                    public void onError(Throwable e) {
                        EventStatistics.statisticEventActionP(new TrackPositionIdEntity(1701, 1007), 5);
                        quitPage(true, false);
                    }

                    @Override
                    public void onNext(BaseResponse<UserMode> value) {
                        // User info is updated only for a successful response that carries data;
                        // other responses still go on to onComplete.
                        if (value.getSuccess() && null != value.getData()) {
                            EventStatistics.statisticWithRemarkEventActionP(new TrackPositionIdEntity(1701, 1003), 2, "");
                            if (userInfoUpdateProvider != null) {
                                userInfoUpdateProvider.updateUserInfo(activity, value.getData());
                            }
                        }
                    }

                    // Runs after onNext whether or not the response succeeded, and closes the page
                    // with toMain() and onFinish(true). onError instead closes it through
                    // toNormalLogin.
                    @Override
                    public void onComplete() {
                        quitPage(false, true);
                    }
                });
    }


    /**
     * Rebuilds the full SDK UI config. It does nothing without a live activity, since the colors
     * and package name come from it.
     */
    private void setMyAuthUIConfig() {
        if (activitySoftReference == null) {
            return;
        }
        final Activity activity = activitySoftReference.get();
        if (activity == null) {
            return;
        }
        int orientation;
        // API 26 alone uses SCREEN_ORIENTATION_BEHIND instead of sensor portrait.
        if (Build.VERSION.SDK_INT == 26) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }

        // setPrivacyState reads isCheckPrivacy at the moment of this call, so the checkbox default
        // follows the flag's current value.
        mAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setNavHidden(true)
                .setWebViewStatusBarColor(Color.WHITE)
                .setWebNavColor(Color.WHITE)
                .setStatusBarColor(Color.TRANSPARENT)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                //Logo配置
                .setLogoHidden(true)  //是否隐藏logo
                .setSloganHidden(true)
                .setSloganTextSize(12)
                .setSloganTextColor(Color.parseColor("#3c3c3c"))
                .setSloganOffsetY_B(295)
                .setSwitchAccHidden(true)
                .setLightColor(true)
                .setNumberLayoutGravity(Gravity.START)
                .setNumberSize(14)
                .setNumberFieldOffsetX(0)

                //登录按钮配置
                .setLogBtnBackgroundPath("qts_quick_login_btn_bg_uistyle4")
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(activity.getResources().getColor(R.color.qts_ui_theme_button_text))
                .setLogBtnTextSize(16) // 文字大小 sp
                .setLogBtnOffsetY_B(198)
                .setLogBtnMarginLeftAndRight(0)
                .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setLogBtnHeight(48)
                .setLogBtnWidth(311)
                //条款
                .setCheckboxHidden(false)
                .setCheckBoxHeight(14)//复选框高
                .setCheckBoxWidth(14)
                .setDialogWidth(-1)
                .setDialogHeight(-1)
                .setPrivacyState(isCheckPrivacy) //设置默认勾选
                .setLogBtnToastHidden(true) //隐藏服务条款提示
                .setCheckedImgPath("phone_login_privacy_check")
                .setUncheckedImgPath("phone_login_privacy_uncheck")
                .setProtocolGravity(Gravity.CENTER) //协议文本对齐方式
                .setPrivacyBefore("已阅读并同意") //协议栏文字 仅限开头
                .setAppPrivacyOne("用户协议", AppConfig.userAgreementUrl)
                .setAppPrivacyColor(CLAUSE_BASE_COLOR_ACCENT, activity.getResources().getColor(R.color.qts_ui_theme_color))
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setAppPrivacyTwo("隐私政策", AppConfig.privacyPolicyUrl)
                .setAuthPageActIn("slide_in_from_right", "slide_out_to_right")
                .setAuthPageActOut("slide_in_from_right", "slide_out_to_right")
                .setProtocolLayoutGravity(Gravity.START)
                .setWebNavReturnImgPath("quick_back_dark")
                .setWebNavTextColor(Color.BLACK)
                .setLoadingImgPath("quick_loading")
                .setScreenOrientation(orientation)
                .setProtocolAction("com.aliqin.mytel.protocolWeb")
                .setPackageName(activity.getPackageName())
                .create());
    }


    @Override
    public boolean checkAvailable() {
        // False until preLoginPage has created the helper.
        if (mAuthHelper != null) {
            return mAuthHelper.checkEnvAvailable();
        }
        return false;
    }

    @Override
    public void finishLoginPage(boolean fromTheAgreement) {
        // A first login closes with toMain(). Otherwise the three-argument quitPage passes
        // fromTheAgreement on as the onFinish argument.
        if (mLoginTokenListener != null && mLoginTokenListener.isFirstLogin()) {
            quitPage(false, true);
        } else {
            quitPage(false, false, fromTheAgreement);
        }
    }

    @Override
    public boolean isStartDraw() {
        return onStartDraw;
    }

    @Override
    public void preLoginPage(Context context, boolean isAccelerate) {
        // The helper is created once per manager; later calls only replace the click listener and,
        // optionally, accelerate.
        if (mAuthHelper == null) {
            mAuthHelper = PhoneNumberAuthHelper.getInstance(context, mTokenResultListener);
            mAuthHelper.setAuthListener(mTokenResultListener);
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // If the resolved secret is empty, an error is logged and no SDK info is set.
                String secret = appInfo.metaData.getString("QTS_QUICK_LOGIN_SECRET");
                secret = StringUtil.getMetaData(secret);

                if (!TextUtils.isEmpty(secret)) {
                    mAuthHelper.setAuthSDKInfo(secret);
                } else {
                    AuthLogger.e("QuickLoginManagerImpl", "一键登录secret未配置");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Turns off the SDK reporter's logging when the helper provides a reporter.
            PnsReporter reporter = mAuthHelper.getReporter();
            if (null != reporter) {
                reporter.setLoggerEnable(false);
            }
        }

        // Replaced on every call; the callback branches on the SDK's control codes.
        mAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonObj) {
                if (code.equals("700002")) {
                    //点击了登录
                    EventStatistics.statisticEventActionRemarkC(new TrackPositionIdEntity(1701, 1011), 1, "before_quick_login", false);

                    // An unchecked login tap triggers the tip through mOnLoginClick; with the box
                    // checked, nothing more happens here.
                    if (!isCheckPrivacy) {
                        if (mOnLoginClick != null) {
                            mOnLoginClick.onClickWithoutPrivacy();
                        }
                    }
                } else if (code.equals("700003")) {
                    //点击了勾选框
                    isCheckPrivacy = !isCheckPrivacy;
                    // Logged after the flip, so the remark carries the new state.
                    EventStatistics.statisticEventActionRemarkC(new TrackPositionIdEntity(1701, 1008), 1, "versionAIsCheckQuickLoginPrivacy:" + isCheckPrivacy, false);
                }

            }
        });

        // Acceleration asks the SDK in advance with a 4000 timeout and only logs the outcome.
        if (isAccelerate) {
            mAuthHelper.accelerateLoginPage(4000, new PreLoginResultListener() {
                @Override
                public void onTokenSuccess(final String s) {
                    EventStatistics.statisticWithRemarkEventActionP(new TrackPositionIdEntity(1701, 1007), 11, s);
                }

                @Override
                public void onTokenFailed(String vendor, String ret) {

                    Map<String, String> maps = new HashMap<>();
                    maps.put("vendor", vendor);
                    maps.put("ret", ret);
                    // If serialization throws, the log call is skipped.
                    String json = "";
                    try {
                        json = JSON.toJSONString(maps);
                        EventStatistics.statisticWithRemarkEventActionP(new TrackPositionIdEntity(1701, 1007), 12, json);
                    } catch (Exception e) {

                    }

                }

            });
        }

    }

    /**
     * Called by LayoutAdjuster each time it adjusts a layout, replacing the previous listener.
     */
    public void setOnLoginClick(LoginClickListener onLoginClick) {
        this.mOnLoginClick = onLoginClick;
    }

    @Override
    public void startLoginAuthPage(Activity activity, LoginTokenListener listener) {
        // State is reset before the SDK is asked, so callbacks from this attempt see the new
        // listener and flags.
        setLoginListen(listener);
        loginErrorTraceCode = 3;
        onStartDraw = true;
        activitySoftReference = new SoftReference<>(activity);
        // If preLoginPage has not run, only the fields above change and no page is shown.
        if (mAuthHelper != null) {
            configLoginTokenUi(activity);
            // Requests the token with 500 less than the configured timeout: a LOGIN_TIMEOUT of
            // 5000 gives 4500.
            int timeout = (int) (ConfigCenter.LOGIN_TIMEOUT - 500L);
            mAuthHelper.getLoginToken(activity, timeout);
        }
    }

    /**
     * Same steps as the two-argument quitPage, except that statistics is passed to onFinish.
     */
    private void quitPage(final boolean loginSuccess, final boolean isFirstLogin, final boolean statistics) {
        isCheckPrivacy = false;
        setMyAuthUIConfig();
        //关闭授权页面
        if (mLoginTokenListener != null) {
            if (loginSuccess) {
                mLoginTokenListener.toNormalLogin(true);
            }
            if (isFirstLogin) {
                mLoginTokenListener.toMain();
            }
            mLoginTokenListener.onFinish(statistics);
        }
        AppEventBus.getInstance().post(new QuickLoginQuitEvent());
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mAuthHelper != null) {
                        mAuthHelper.hideLoginLoading();
                        mAuthHelper.quitLoginPage();
                    }
                }
            });
        }
        onStartDraw = false;
        mLoginTokenListener = null;
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }
}
