/*
 * Drives carrier one-tap login through the SDK's PhoneNumberAuthHelper. preLoginPage creates the
 * helper with its click and token listeners, then startLoginAuthPage configures the page and
 * requests a token, and the token listener either exchanges the token with the server or quits the
 * page. Every exit goes through quitPage, which notifies the caller's LoginTokenListener, posts a
 * quit event, closes the SDK page on the main thread and resets per-page state. The page delegate
 * and its listeners read and write isPrivacyShow, mDisposable, onStartDraw and mLoginTokenListener
 * directly, and preLoginPage must run before startLoginAuthPage shows anything.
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
import app.work.login.quick.api.LoginApiService;
import app.work.login.quick.api.LoginClickListener;
import app.work.login.quick.api.QuickLoginManager;
import core.http.ApiFactory;
import app.base.bus.AppEventBus;
import app.base.tools.config.ConfigCenter;

import io.reactivex.disposables.Disposable;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

@Keep
public class QuickLoginManagerImplUIStyle3 implements QuickLoginManager {
    public final int CLAUSE_COLOR_ACCENT = 0xff33bbff;
    public final int CLAUSE_BASE_COLOR_ACCENT = 0xff9c9c9c;
    /**
     * Held softly so the manager does not keep the login activity alive. A cleared reference sends
     * a token success to quitPage and makes setMyAuthUIConfig return early.
     */
    public SoftReference<Activity> activitySoftReference;
    //是否授权，true  授权，false 不授权
    public boolean isCheckPrivacy = false;
    /**
     * Set by ProtocolLayoutListener after the page's first layout; invoked on login taps while
     * privacy is unchecked.
     */
    public LoginClickListener mOnLoginClick;
    public PhoneNumberAuthHelper mAuthHelper;
    /**
     * The caller's listener for the current page; quitPage nulls it, so callbacks after a quit
     * reach no listener.
     */
    public LoginTokenListener mLoginTokenListener;
    /**
     * Single slot for the privacy-tip timer; it is replaced on each tip and disposed by quitPage.
     */
    public Disposable mDisposable;
    /**
     * True while the privacy tip image is showing, which stops the tip animation from adding the
     * view twice.
     */
    public boolean isPrivacyShow = false;
    /**
     * Bound to the main looper, so quitPage can close the SDK page from whatever thread the
     * callback runs on.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reset to 3 on each start and set to 13 when a token success carries code 600001.
     */
    public int loginErrorTraceCode = 3;
    /**
     * Injected by ARouter in the constructor; if it stays null, the user-info update is skipped.
     */
    @Autowired(name = "/login/updateUserInfo")
    public IUserInfoUpdateProvider userInfoUpdateProvider;
    public TokenResultListener mTokenResultListener;

    public QuickLoginManagerImplUIStyle3() {
        // Injection runs first, so userInfoUpdateProvider is filled before any callback uses it.
        ARouter.getInstance().inject(this);
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                TokenRet tokenRet = null;
                try {
                    // A parse failure leaves tokenRet null, which quits to normal login.
                    tokenRet = JSON.parseObject(s, TokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tokenRet != null) {
                    // Code 600000 with a live activity goes to the server login, while 600001 only
                    // records a trace code and leaves the page open. Any other code quits to
                    // normal login. The raw result string is recorded in every parsed case.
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
                    EventStatistics.statisticWithRemarkEventActionP(new TrackPositionIdEntity(1701L, 1007L), 7L, s);
                } else {
                    quitPage(true, false);
                    EventStatistics.statisticWithRemarkEventActionP(new TrackPositionIdEntity(1701L, 1007L), 7L, "");
                }

            }

            @Override
            public void onTokenFailed(String s) {
                TokenRet tokenRet = null;
                try {
                    tokenRet = JSON.parseObject(s, TokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tokenRet != null) {
                    // Codes starting with 600 quit to normal login. Other codes switch to normal
                    // login only when carrier failure data is present, and to the main screen when
                    // the caller reports a first login.
                    if (tokenRet.getCode().startsWith("600")) {
                        quitPage(true, false);
                    } else {
                        boolean isNormalLogin = StringUtil.isNotNull(tokenRet.getCarrierFailedResultData());
                        if (mLoginTokenListener != null) {
                            quitPage(isNormalLogin, mLoginTokenListener.isFirstLogin());
                        } else {
                            quitPage(isNormalLogin, false);
                        }
                    }
                } else {
                    quitPage(true, false);
                }
                // Code 700000 is recorded under its own event id; every other failure, including
                // an unparsed one, is recorded under another.
                if (tokenRet != null && tokenRet.getCode().equals("700000")) {
                    EventStatistics.statisticWithRemarkEventActionP(new TrackPositionIdEntity(1701L, 1007L), 8L, s);
                } else {
                    EventStatistics.statisticWithRemarkEventActionP(new TrackPositionIdEntity(1701L, 1007L), 3L, s);
                }
            }
        };
    }

    @Override
    public void startLoginAuthPage(Activity context, LoginTokenListener listener) {
        // The listener and draw flag are stored before the helper check, so a call before
        // preLoginPage leaves them set without showing a page.
        setLoginListen(listener);
        loginErrorTraceCode = 3;
        onStartDraw = true;
        activitySoftReference = new SoftReference<>(context);
        if (mAuthHelper != null) {
            configLoginTokenUi(context);
            // The token timeout is the configured login timeout minus 500, cast to int; with 5000
            // that is 4500.
            mAuthHelper.getLoginToken(context, (int) (ConfigCenter.LOGIN_TIMEOUT - 500));
        }
    }

    /**
     * 拉起授权页之前的SDK预取号
     */
    @Override
    public void preLoginPage(Context mContext, boolean isAccelerate) {
        //获取唯一实例
        if (mAuthHelper == null) {
            // The helper is created only once; later calls only replace the UI click listener and
            // optionally accelerate again.
            mAuthHelper = PhoneNumberAuthHelper.getInstance(mContext, mTokenResultListener);
            mAuthHelper.setAuthListener(mTokenResultListener);
            try {
                ApplicationInfo applicationInfo = mContext.getPackageManager().
                        getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                // The SDK key is read from the manifest meta-data and passed through
                // StringUtil.getMetaData. An empty result is only logged, and the SDK is then left
                // without key info.
                String secret = applicationInfo.metaData.getString("QTS_QUICK_LOGIN_SECRET");
                secret = StringUtil.getMetaData(secret);
                if (!TextUtils.isEmpty(secret)) {
                    mAuthHelper.setAuthSDKInfo(secret);
                } else {
                    AuthLogger.e("QuickLoginManagerImpl", "一键登录secret未配置");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            PnsReporter pnsReporter = mAuthHelper.getReporter();
            if (pnsReporter != null) {
                // Turns off the SDK reporter's logging when a reporter exists.
                pnsReporter.setLoggerEnable(false);
            }
        }
        // Replaced on every call; while a page is open, this is the only place isCheckPrivacy
        // changes.
        mAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonString) {
                if (code.equals("700002")) { //代表点击“登录”按钮
                    //是否勾选协议
                    EventStatistics.statisticEventActionRemarkC(new TrackPositionIdEntity(1701L, 1011L), 1L, "before_quick_login", false);
                    // Only while isCheckPrivacy is false does the tap reach mOnLoginClick, which
                    // stays null until the page's first layout has run.
                    if (!isCheckPrivacy) {
                        if (mOnLoginClick != null) {
                            //当未选择协议的时候调用此方法
                            mOnLoginClick.onClickWithoutPrivacy();
                        }
                    }
                } else if (code.equals("700003")) { //代表授权页协议选择框状态
                    // The flag is flipped on each checkbox event rather than read from the SDK;
                    // quitPage resets it to false along with the UI config's privacy state.
                    isCheckPrivacy = !isCheckPrivacy;
                    EventStatistics.statisticEventActionRemarkC(new TrackPositionIdEntity(1701L, 1008L), 1L, "versionAIsCheckQuickLoginPrivacy:" + isCheckPrivacy, false);
                }
            }
        });

        if (isAccelerate) {
            // Optional speed-up with a 4000 timeout. Results are only recorded: a success with its
            // raw string, a failure as a JSON object of vendor and ret.
            mAuthHelper.accelerateLoginPage(4000, new PreLoginResultListener() {
                @Override
                public void onTokenSuccess(String s) {
                    EventStatistics.statisticWithRemarkEventActionP(new TrackPositionIdEntity(1701L, 1007L), 11L, s);
                }

                @Override
                public void onTokenFailed(String s, String s1) {
                    Map<String, String> map = new HashMap<>();
                    map.put("vendor", s);
                    map.put("ret", s1);
                    try {
                        String json = JSON.toJSONString(map);
                        EventStatistics.statisticWithRemarkEventActionP(new TrackPositionIdEntity(1701L, 1007L), 12L, json);
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    /**
     * 设置登录接管
     */
    private void setLoginListen(LoginTokenListener listener) {
        mLoginTokenListener = listener;
    }

    /**
     * 一键登录
     */
    private void requestOneClickLogin(String token, final Activity activity) {
        // Runs only for a live activity; otherwise nothing is sent and the page stays as it is.
        if (activity != null && (!activity.isFinishing() && !activity.isDestroyed())) {
            Map<String, String> body = new HashMap<>();
            body.put("mobileToken", token);
            // The token is sent in the mobileToken field, and DefaultTransformer is bound to the
            // activity.
            ApiFactory.create(LoginApiService.class).oneClickLogin(body).compose(new DefaultTransformer<>(activity)).subscribe(new ToastObserver<BaseResponse<UserMode>>(activity) {
                @Override
                public void onError(Throwable t) {
                    // A request error quits to normal login.
                    EventStatistics.statisticEventActionP(new TrackPositionIdEntity(1701L, 1007L), 5L);
                    quitPage(true, false);
                }

                @Override
                public void onNext(BaseResponse<UserMode> response) {
                    // A successful response with data records the login and hands the user to the
                    // info provider; any other response does nothing here.
                    if (response.getSuccess() && response.getData() != null) {
                        EventStatistics.statisticWithRemarkEventActionP(new TrackPositionIdEntity(1701L, 1003L), 2L, "");
                        if (userInfoUpdateProvider != null) {
                            userInfoUpdateProvider.updateUserInfo(activity, response.getData());
                        }
                    }
                }

                @Override
                public void onComplete() {
                    // Runs when the stream completes without error, whatever the response said,
                    // and quits to the main screen.
                    quitPage(false, true);
                }
            });
        }
    }

    /**
     * Shorthand that passes true for needShowToast.
     */
    final void quitPage(boolean needSwitchToNormalLogin, boolean needSwitchToMain) {
        quitPage(needSwitchToNormalLogin, needSwitchToMain, true);
    }

    private void quitPage(boolean needSwitchToNormalLogin, boolean needSwitchToMain, boolean needShowToast) {
        // Privacy is reset and the UI config reapplied first, so the next page opens unchecked.
        isCheckPrivacy = false;
        setMyAuthUIConfig();
        // The listener is called in this order: the normal-login switch, then the main switch,
        // then onFinish with the toast flag. Both switches run when both flags are true.
        if (mLoginTokenListener != null) {
            if (needSwitchToNormalLogin) {
                mLoginTokenListener.toNormalLogin(true);
            }
            if (needSwitchToMain) {
                mLoginTokenListener.toMain();
            }
            mLoginTokenListener.onFinish(needShowToast);
        }
        AppEventBus.getInstance().post(new QuickLoginQuitEvent());

        if (mHandler != null) {
            // The SDK page is hidden and quit on the main thread through mHandler.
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
        // State is cleared last, so the listener calls above still see mLoginTokenListener. A
        // later quitPage skips all listener calls but still posts the event and quits the page.
        onStartDraw = false;
        mLoginTokenListener = null;
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    @Override
    public void finishLoginPage(boolean needSwitch2LoginView) {
        // On a first login the page quits to the main screen with a toast. Otherwise it quits
        // without switching, and needSwitch2LoginView becomes the onFinish toast flag.
        if (mLoginTokenListener != null && mLoginTokenListener.isFirstLogin()) {
            quitPage(false, true);
        } else {
            quitPage(false, false, needSwitch2LoginView);
        }
    }

    private void configLoginTokenUi(Activity context) {
        // Old XML and view configs are removed before the new one is added, so repeated starts
        // register one custom layout, each with a fresh delegate.
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();
        mAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.login_quick_background_uistyle_3, new LoginPageViewDelegate(this))
                .build());
        setMyAuthUIConfig();
    }

    private void setMyAuthUIConfig() {
        // Without a live activity no config is applied.
        if (activitySoftReference != null) {
            Activity coutext = activitySoftReference.get();
            if (coutext == null) {
                return;
            }
            //设置授权页横竖屏兼容，8.0系统不做设置
            int orientation = Build.VERSION.SDK_INT == 26 ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            // ProtocolLayoutListener overrides the login button offsets set here once the page has
            // laid out. The privacy state comes from isCheckPrivacy, which is how quitPage resets
            // the box.
            AuthUIConfig uiConfig = new AuthUIConfig.Builder()
                    //导航全局是否隐藏，true代表隐藏，false代表不隐藏
                    .setNavHidden(true)
                    .setWebViewStatusBarColor(Color.WHITE)
                    .setWebNavColor(Color.WHITE)
                    .setStatusBarColor(Color.TRANSPARENT)
                    .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                    .setLogoHidden(true)
                    //针对当前app的slogan标语
                    .setSloganHidden(true)
                    .setSloganTextSize(12)
                    .setSloganTextColor(Color.parseColor("#3c3c3c"))
                    //以底部为坐标原点
                    .setSloganOffsetY_B(295)
                    //    是否隐藏切换账号
                    .setSwitchAccHidden(true)
                    .setLightColor(true)
                    //布局对齐
                    .setNumberLayoutGravity(Gravity.START)
                    .setNumberSize(14)
                    //左边距，有的时候号码在中间显示需要调整
                    .setNumberFieldOffsetX(0)
                    .setLogBtnBackgroundPath("qts_quick_login_btn_bg_uistyle4")
                    .setLogBtnText("一键登录")
                    .setLogBtnTextColor(coutext.getResources().getColor(R.color.qts_ui_theme_button_text))
                    .setLogBtnTextSize(16)
                    .setLogBtnOffsetY_B(198)
                    .setLogBtnMarginLeftAndRight(0)
                    .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                    .setLogBtnHeight(48)
                    .setLogBtnWidth(303)
                    .setCheckboxHidden(false)
                    .setCheckBoxHeight(24)
                    .setCheckBoxWidth(24)
                    .setDialogWidth(-1)
                    .setDialogHeight(-1)
                    .setPrivacyState(isCheckPrivacy)
                    .setLogBtnToastHidden(true)
                    .setCheckedImgPath("phone_login_privacy_check")
                    //    设置复选框未选中的图片
                    .setUncheckedImgPath("phone_login_privacy_uncheck")
                    //「账号隐私协议」布局对齐
                    .setProtocolGravity(Gravity.CENTER)
                    //    授权页的隐私协议条款
                    .setPrivacyBefore("已阅读并同意")
                    .setAppPrivacyOne("用户协议", AppConfig.userAgreementUrl)
                    .setAppPrivacyColor(CLAUSE_BASE_COLOR_ACCENT, coutext.getResources().getColor(R.color.qts_ui_theme_color))
                    .setVendorPrivacyPrefix("《")
                    .setVendorPrivacySuffix("》")
                    .setAppPrivacyTwo("隐私政策", AppConfig.privacyPolicyUrl)
                    //设置app内调转协议界面动画
                    .setAuthPageActIn("slide_in_from_right", "slide_out_to_right")
                    .setAuthPageActOut("slide_in_from_right", "slide_out_to_right")
                    .setProtocolLayoutGravity(Gravity.START)
                    .setWebNavReturnImgPath("quick_back_dark")
                    .setWebNavTextColor(Color.BLACK)
                    .setLoadingImgPath("quick_loading")
                    //    授权页支持的横竖屏方向
                    .setScreenOrientation(orientation)
                    .setProtocolAction("com.aliqin.mytel.protocolWeb")
                    .setPackageName(coutext.getPackageName())
                    .create();

            mAuthHelper.setAuthUIConfig(uiConfig);
        }

    }

    /**
     * True from startLoginAuthPage until the page's first global layout or quitPage.
     */
    public boolean onStartDraw = false;

    @Override
    public boolean isStartDraw() {
        return onStartDraw;
    }

    public void setOnLoginClick(LoginClickListener mOnLoginClick) {
        this.mOnLoginClick = mOnLoginClick;
    }

    @Override
    public boolean checkAvailable() {
        // False until preLoginPage has created the helper.
        if (mAuthHelper != null) {
            return mAuthHelper.checkEnvAvailable();
        }
        return false;
    }
}
