/*
 * Drives the one-tap phone-number login through PhoneNumberAuthHelper. preLoginPage creates the
 * helper once, sets its secret and click callbacks and can pre-fetch; startLoginAuthPage then
 * registers the custom layout and style and requests a token. The token callback either exchanges
 * a success token with the server through requestOneClickLogin or leaves the page. Every exit goes
 * through quitPage, which notifies the caller's LoginTokenListener, posts QuickLoginQuitEvent,
 * closes the SDK page on the main thread and resets per-session state. isCheckPrivacy mirrors the
 * SDK checkbox and is reset together with the SDK's privacy state.
 */
package com.obdatix.lib.component_quick_login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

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

import app.base.bus.AppEventBus;
import app.base.tools.config.ConfigCenter;
import lib.app.common.AppConfig;
import app.work.base.event.QuickLoginQuitEvent;
import app.work.apply.EventStatistics;
import app.work.apply.StringUtil;
import app.work.apply.util.log.AuthLogger;
import app.work.login.quick.api.LoginApiService;
import app.work.login.quick.api.LoginClickListener;
import app.work.login.quick.api.QuickLoginManager;
import core.http.ApiFactory;

import io.reactivex.disposables.Disposable;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

@Keep
public class QuickLoginManagerImplUIStyle4 implements QuickLoginManager {

    public final int CLAUSE_COLOR_ACCENT = 0xFF33BBFF;
    /**
     * Base grey for agreement text, paired with the highlight colour in setAppPrivacyColor.
     */
    public final int CLAUSE_BASE_COLOR_ACCENT = 0xff9C9C9C;

    /**
     * Created once in preLoginPage; until then checkAvailable returns false and startLoginAuthPage
     * only records state.
     */
    public PhoneNumberAuthHelper mAuthHelper;
    public TokenResultListener mTokenResultListener;
    /**
     * Set per session by startLoginAuthPage and cleared by quitPage, so callbacks arriving after
     * an exit find null.
     */
    public LoginTokenListener mLoginTokenListener;
    public Handler mHandler;

    @Autowired(name = "/login/updateUserInfo")
    public IUserInfoUpdateProvider userInfoUpdateProvider;

    /**
     * A soft reference so the manager holds the login activity only weakly; every use checks get()
     * for null.
     */
    public SoftReference<Activity> activitySoftReference;

    /**
     * True from startLoginAuthPage until the page's first layout pass or any quitPage call.
     */
    public boolean onStartDraw = false;
    /**
     * Toggled on every checkbox click event from the SDK, so it stays in step only while both
     * start unchecked; quitPage resets it before re-applying the UI config that sets the SDK state
     * from it.
     */
    public boolean isCheckPrivacy = false;
    public boolean isPrivacyShow = false;

    /**
     * Reset to 3 at each start and set to 13 when the token callback returns 600001.
     */
    public int loginErrorTraceCode = 3;
    public Disposable mDisposable;

    public QuickLoginManagerImplUIStyle4() {
        // Main-looper handler that quitPage uses to close the SDK page.
        mHandler = new Handler(Looper.getMainLooper());

        // Fills the @Autowired userInfoUpdateProvider through ARouter before any login can use it.
        ARouter.getInstance().inject(this);

        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenFailed(String ret) {
                // A null tokenRet, from a parse exception, falls through to quitPage(true, false)
                // below.
                TokenRet tokenRet = null;
                try {
                    tokenRet = JSON.parseObject(ret, TokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tokenRet != null) {
                    // Codes starting with 600 go to normal login without main; other codes go to
                    // normal login only when carrier failure data is present, and to main for
                    // first-time users.
                    if (tokenRet.getCode().startsWith("600")) {
                        quitPage(true, false);
                    } else {
                        boolean hasFailedData = StringUtil.isNotNull(tokenRet.getCarrierFailedResultData());
                        if (mLoginTokenListener != null) {
                            quitPage(hasFailedData, mLoginTokenListener.isFirstLogin());
                        } else {
                            quitPage(hasFailedData, false);
                        }
                    }
                } else {
                    quitPage(true, false);
                }
                //分情况埋点
                if (tokenRet != null && tokenRet.getCode().equals("700000")) {
                    EventStatistics.statisticWithRemarkEventActionP(new TrackPositionIdEntity(1701L, 1007L), 8, ret);
                } else {
                    EventStatistics.statisticWithRemarkEventActionP(new TrackPositionIdEntity(1701L, 1007L), 3, ret);
                }
            }

            @Override
            public void onTokenSuccess(String ret) {
                TokenRet tokenRet = null;
                try {
                    tokenRet = JSON.parseObject(ret, TokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tokenRet != null) {
                    // Only 600000 with a still-referenced activity leads to the server login;
                    // 600001 keeps the page open and only changes the trace code; other codes
                    // leave with normal login.
                    if ("600000".equals(tokenRet.getCode())) {
                        if (activitySoftReference != null && activitySoftReference.get() != null) {
                            requestOneClickLogin(tokenRet.getToken(), activitySoftReference.get());
                        } else {
                            quitPage(true, false);
                        }
                    } else if ("600001".equals(tokenRet.getCode())) {
                        loginErrorTraceCode = 13;
                    } else {
                        quitPage(true, false);
                    }
                    // Recorded with value 7 for every parsed result, including the ones that quit.
                    EventStatistics.statisticWithRemarkEventActionP(new TrackPositionIdEntity(1701L, 1007L), 7, ret);
                } else {
                    quitPage(true, false);
                    EventStatistics.statisticWithRemarkEventActionP(new TrackPositionIdEntity(1701L, 1007L), 7, "");
                }
            }
        };
    }

    @Override
    public boolean checkAvailable() {
        if (mAuthHelper != null) {
            // Without a helper the environment is reported unavailable.
            return mAuthHelper.checkEnvAvailable();
        } else {
            return false;
        }
    }

    @Override
    public boolean isStartDraw() {
        return onStartDraw;
    }

    @Override
    public void preLoginPage(Context context, boolean isAccelerate) {
        if (mAuthHelper == null) {
            // The same result listener is passed to getInstance and set again with
            // setAuthListener.
            mAuthHelper = PhoneNumberAuthHelper.getInstance(context, mTokenResultListener);
            mAuthHelper.setAuthListener(mTokenResultListener);
            ApplicationInfo appInfo = null;
            try {
                appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // The key is read from manifest meta-data; an empty value is only logged, and the
                // helper is still used without it.
                String secret = StringUtil.getMetaData(appInfo.metaData.getString("QTS_QUICK_LOGIN_SECRET"));
                if (!TextUtils.isEmpty(secret)) {
                    mAuthHelper.setAuthSDKInfo(secret);
                } else {
                    AuthLogger.e("QuickLoginManagerImpl", "一键登录secret未配置");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // SDK logging is turned off when a reporter is available.
            PnsReporter pnsReporter = mAuthHelper.getReporter();
            if (pnsReporter != null) {
                // 关闭线上debug日志
                pnsReporter.setLoggerEnable(false);
            }
        }

        // Unlike the helper itself, this UI callback is replaced on every preLoginPage call.
        mAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String s, Context context, String s1) {
                switch (s) {
                    case "700002":
                        EventStatistics.statisticEventActionRemarkC(new TrackPositionIdEntity(1701L, 1011L), 1,
                                "before_quick_login", false);
                        // A login tap with the box unchecked goes to the hook set by
                        // PrivacyLayoutListener; while mOnLoginClick is still null only the click
                        // is recorded.
                        if (!isCheckPrivacy && mOnLoginClick != null) {
                            mOnLoginClick.onClickWithoutPrivacy();
                        }
                        break;
                    case "700003":
                        // Each checkbox event flips the local flag, and the new value is recorded
                        // in the remark.
                        isCheckPrivacy = !isCheckPrivacy;
                        EventStatistics.statisticEventActionRemarkC(new TrackPositionIdEntity(1701L, 1008L), 1,
                                "versionAIsCheckQuickLoginPrivacy:" + isCheckPrivacy, false);
                        break;
                    default:
                        break;
                }
            }
        });
        if (isAccelerate) {
            // Pre-fetch with a 4000 ms timeout; both outcomes are only recorded, with values 11
            // and 12.
            mAuthHelper.accelerateLoginPage(4 * 1000, new PreLoginResultListener() {
                @Override
                public void onTokenSuccess(String s) {
                    //预取号成功
                    EventStatistics.statisticWithRemarkEventActionP(new TrackPositionIdEntity(1701L, 1007L), 11, s);

                }

                @Override
                public void onTokenFailed(String s, String s1) {
                    //预取号失败
                    Map<String, String> json = new HashMap<>();
                    // Vendor and result are packed into a JSON object for the remark, and a
                    // serialisation failure skips the record.
                    json.put("vendor", s);
                    json.put("ret", s1);
                    try {
                        String string = JSON.toJSONString(json);
                        EventStatistics.statisticWithRemarkEventActionP(new TrackPositionIdEntity(1701L, 1007L), 12, string);
                    } catch (Exception e) {
                        //ignore
                    }
                }
            });
        }
    }

    /**
     * Login-button hook for taps made before the box is checked; set by PrivacyLayoutListener and
     * kept across sessions.
     */
    public LoginClickListener mOnLoginClick;

    public void setOnLoginClick(LoginClickListener listener){
        this.mOnLoginClick = listener;
    }

    @Override
    public void startLoginAuthPage(Activity activity, LoginTokenListener loginTokenListener) {
        // Session state is set before the helper check, so it is recorded even when preLoginPage
        // has not created the helper.
        setLoginListen(loginTokenListener);
        loginErrorTraceCode = 3;
        onStartDraw = true;
        activitySoftReference = new SoftReference<>(activity);
        if (mAuthHelper != null) {
            configLoginTokenUi(activity);
            // The token timeout is the configured login timeout minus 500 ms, cast to int; 5000
            // gives 4500.
            mAuthHelper.getLoginToken(activity, (int) (ConfigCenter.LOGIN_TIMEOUT - 500));
        }
    }

    /**
     * 设置登录监听
     *
     * @param loginTokenListener
     */
    private void setLoginListen(LoginTokenListener loginTokenListener) {
        mLoginTokenListener = loginTokenListener;
    }

    private void configLoginTokenUi(Activity activity) {
        // Earlier registrations are cleared before the layout and a new LoginViewDelegate bound to
        // this manager are added.
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();
        mAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.login_quick_background_uistyle_4, new LoginViewDelegate(this))
                .build());
        setMyAuthUIConfig();
    }

    private void requestOneClickLogin(String token, Activity activity) {
        // Returns without a request or quitPage when the activity is gone, leaving the SDK page as
        // it is.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobileToken", token);
        // Sends the SDK token as mobileToken; DefaultTransformer and ToastObserver are bound to
        // the activity.
        ApiFactory.create(LoginApiService.class).oneClickLogin(params)
                .compose(new DefaultTransformer<>(activity))
                .subscribe(new ToastObserver<BaseResponse<UserMode>>(activity) {
                    @Override
                    public void onNext(BaseResponse<UserMode> o) {
                        // Only a successful response with data is recorded and passed to the
                        // user-info provider; the page itself is closed by onComplete or onError.
                        if (o.getSuccess() && o.getData() != null) {
                            EventStatistics.statisticWithRemarkEventActionP(new TrackPositionIdEntity(1701L, 1003L), 2, "");
                            if (userInfoUpdateProvider != null) {
                                userInfoUpdateProvider.updateUserInfo(activity, o.getData());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        EventStatistics.statisticEventActionP(new TrackPositionIdEntity(1701L, 1007L), 5);
                        quitPage(true, false);
                    }

                    @Override
                    public void onComplete() {
                        // A stream that completes goes to the main page and passes true to
                        // onFinish.
                        quitPage(false, true);
                    }
                });
    }

    /**
     * 退出授权页，onFinish 固定传 true
     */
    final void quitPage(boolean toNormalLogin, boolean toMain) {
        // Resets the privacy flag before re-applying the UI config so the SDK checkbox starts
        // unchecked next time; listener calls come before mLoginTokenListener is cleared, and the
        // SDK page is hidden and closed on the main looper after this call returns.
        isCheckPrivacy = false;
        setMyAuthUIConfig();
        if (mLoginTokenListener != null) {
            if (toNormalLogin) {
                mLoginTokenListener.toNormalLogin(true);
            }
            if (toMain) {
                mLoginTokenListener.toMain();
            }
            // This variant always passes true to onFinish.
            mLoginTokenListener.onFinish(true);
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
        // Per-session state is cleared last, after the listener and the event bus have been
        // notified.
        onStartDraw = false;
        mLoginTokenListener = null;
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    /**
     * 退出授权页，onFinish 的参数由调用方指定
     */
    private void quitPage(boolean toNormalLogin, boolean toMain, boolean hideLoading) {
        // Same steps as the two-argument quitPage, except that onFinish receives hideLoading.
        isCheckPrivacy = false;
        setMyAuthUIConfig();
        if (mLoginTokenListener != null) {
            if (toNormalLogin) {
                mLoginTokenListener.toNormalLogin(true);
            }
            if (toMain) {
                mLoginTokenListener.toMain();
            }
            mLoginTokenListener.onFinish(hideLoading);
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

    @Override
    public void finishLoginPage(boolean hideLoading) {
        // First-time users are sent to main with onFinish(true); others leave without navigating,
        // and the caller's hideLoading goes to onFinish.
        if (mLoginTokenListener != null && mLoginTokenListener.isFirstLogin()) {
            quitPage(false, true);
        } else {
            quitPage(false, false, hideLoading);
        }
    }

    /**
     * 设置授权页面样式
     */
    private void setMyAuthUIConfig() {
        // Does nothing without a live activity, because the button colour and the package name are
        // read from it.
        if (activitySoftReference == null) {
            return;
        }
        Activity activity = activitySoftReference.get();
        if (activity == null) {
            return;
        }
        // API level 26 gets a different orientation value from every other level.
        int screenOrientation = Build.VERSION.SDK_INT == 26 ? 3 : 7;
        // The button, protocol and number positions set here are rewritten by
        // PrivacyLayoutListener after layout; setPrivacyState takes isCheckPrivacy, which is why
        // quitPage resets the flag before calling here.
        mAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setNavHidden(true)
                .setWebViewStatusBarColor(Color.WHITE)
                .setWebNavColor(Color.WHITE)
                .setStatusBarColor(Color.TRANSPARENT)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                .setLogoHidden(true)
                .setSloganHidden(true)
                .setSloganTextSize(12)
                .setSloganTextColor(Color.parseColor("#3c3c3c"))
                .setSloganOffsetY_B(295)
                .setSwitchAccHidden(true)
                .setLightColor(true)
                .setNumberLayoutGravity(Gravity.START)
                .setNumberSize(14)
                .setNumberFieldOffsetX(0)
                .setLogBtnBackgroundPath("qts_quick_login_btn_bg_uistyle4")
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(activity.getResources().getColor(R.color.qts_ui_theme_button_text))
                .setLogBtnTextSize(16)
                .setLogBtnOffsetY_B(198)
                .setLogBtnMarginLeftAndRight(0)
                .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setLogBtnHeight(48)
                .setLogBtnWidth(311)
                .setCheckboxHidden(false)
                .setCheckBoxHeight(14)
                .setCheckBoxWidth(14)
                .setDialogWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setDialogHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setPrivacyState(isCheckPrivacy)
                .setLogBtnToastHidden(true)
                .setCheckedImgPath("phone_login_privacy_check")
                .setUncheckedImgPath("phone_login_privacy_uncheck")
                .setProtocolGravity(Gravity.CENTER)
                .setPrivacyBefore("已阅读并同意")
                .setAppPrivacyOne("用户协议", AppConfig.userAgreementUrl)
                .setAppPrivacyColor(CLAUSE_BASE_COLOR_ACCENT, 0xFFFFB800)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setAppPrivacyTwo("隐私政策", AppConfig.privacyPolicyUrl)
                .setAuthPageActIn("slide_in_from_right", "slide_out_to_right")
                .setAuthPageActOut("slide_in_from_right", "slide_out_to_right")
                .setProtocolLayoutGravity(Gravity.START)
                .setWebNavReturnImgPath("quick_back_dark")
                .setWebNavTextColor(Color.BLACK)
                .setLoadingImgPath("quick_loading")
                .setScreenOrientation(screenOrientation)
                .setProtocolAction("com.aliqin.mytel.protocolWeb")
                .setPackageName(activity.getPackageName())
                .create());
    }
}
