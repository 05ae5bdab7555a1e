/*
 * Startup task that wires router navigation and third-party services, and serves custom navigation
 * targets. init first runs initThirdServiceAsync, which stores the application, initialises
 * ArouterNavigator, registers this object as its custom navigation handler, and hands QtsRMethod
 * setup and the clipboard region lookup to an IO executor. It then calls checkPrivacyAndInit,
 * which starts ThirdSdk only when privacy consent is stored. performCustomNavigation handles the
 * "QTSThird" and "TUIA" targets by asking ThirdApi for a URL and opening it on the web page route.
 * It uses the app field, so initThirdServiceAsync must have run first.
 */
package app.init;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.common.util.AppUtil;
import com.obdatix.common.util.SPUtil;
import com.obdatix.disciplehttp.exception.LoginException;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.ToastObserver;
import com.obdatix.lib.qtsrouterapi.QtsRMethod;

import app.work.apply.ClipboardUtil;
import app.work.apply.LoginStateUtil;
import app.work.apply.UiDelayUtil;
import core.common.util.LocationHelper;
import core.http.ApiFactory;
import core.common.sdk.ThirdSdk;
import app.work.lib.route.nav.impl.ArouterNavigator;
import core.startup.task.InitTask;
import app.api.ThirdApi;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc 第三方业务（异步）
 */
public class ThirdServiceInit extends InitTask implements ArouterNavigator.CustomNavigation {

    @Override
    public boolean needPermission() {
        return false;
    }

    @Override
    public int process() {
        return 1;
    }

    @Override
    public String tag() {
        return "ThirdServiceAsyncInit";
    }

    @Override
    public void init(Application application) {
        initThirdServiceAsync(application);
        checkPrivacyAndInit(application);
    }

    /**
     * Static, so it can be called without an instance; without stored consent ThirdSdk is left
     * untouched.
     */
    public static void checkPrivacyAndInit(Application application) {
        if (SPUtil.getPrivacy(application)) {
            initUserSdk(application);
        }
    }

    public void initThirdServiceAsync(Application application) {
        app = application;
        ArouterNavigator.init(application, 0);
        // The navigator is initialised before this handler is registered, so custom targets can
        // only reach an initialised router.
        ArouterNavigator.setCustomNavigation(this);
        // Runs off the calling thread, so ClipboardUtil.assetsRegion is set some time after init
        // returns and earlier readers see its previous value.
        UiDelayUtil.executor.io(new Runnable() {
            @Override
            public void run() {
                QtsRMethod.getInstance().init(application);
                ClipboardUtil.assetsRegion = LocationHelper.getAssetsRegion(application);
            }
        });
    }

    /**
     * Created lazily on the first custom navigation and reused afterwards.
     */
    public ThirdApi thirdApi;
    /**
     * Context for the transformer, the observers and navigation; it is null until
     * initThirdServiceAsync runs.
     */
    public Application app;

    @Override
    public void performCustomNavigation(String target, Bundle bundle) {
        if (null == thirdApi) {
            thirdApi = ApiFactory.create(ThirdApi.class);
        }
        // Only "QTSThird" and "TUIA" are served; any other target does nothing.
        if ("QTSThird".equals(target)) {
            Map<String, String> pars = new HashMap<>();
            // The request carries the device code taken from AppUtil.getOriginIMEI.
            pars.put("deviceCode", AppUtil.getOriginIMEI(app));
            thirdApi.requestThirdJumpUrl(pars).compose(new DefaultTransformer<>(app)).subscribe(new ToastObserver<BaseResponse<String>>(app) {
                @Override
                public void onError(Throwable e) {
                    // A LoginException opens the login route only when the user is logged out;
                    // super.onError still runs afterwards, so ToastObserver's own handling happens
                    // in every case.
                    if (e instanceof LoginException) {
                        if (LoginStateUtil.isLogout(getContext())) {
                            ArouterNavigator.newInstance("/login/login").navigation();
                        }
                    }
                    super.onError(e);
                }

                @Override
                public void onNext(BaseResponse<String> baseResponse) {
                    // Navigation happens only when the response succeeds with non-empty data,
                    // which is passed to the web route as "prdUrl".
                    if (baseResponse.getSuccess() && !TextUtils.isEmpty(baseResponse.getData())) {
                        Bundle bundleUrl = new Bundle();
                        bundleUrl.putString("prdUrl", baseResponse.getData());
                        ArouterNavigator.newInstance("/common/baseweb").withBundle(bundleUrl).navigation(app);
                    }
                }

                @Override
                public void onComplete() {

                }
            });

        } else if ("TUIA".equals(target)) {
            Map<String, String> pars = new HashMap<>();
            // The url is forwarded only from a non-null bundle with a non-empty "url"; otherwise
            // an empty map is sent.
            if (null != bundle && !TextUtils.isEmpty(bundle.getString("url"))) {
                pars.put("url", bundle.getString("url"));
            }
            thirdApi.requestTuiJumpUrl(pars).compose(new DefaultTransformer<>(app)).subscribe(new ToastObserver<BaseResponse<String>>(app) {
                @Override
                public void onError(Throwable e) {
                    if (e instanceof LoginException) {
                        if (LoginStateUtil.isLogout(getContext())) {
                            ArouterNavigator.newInstance("/login/login").navigation();
                        }
                    }
                    super.onError(e);
                }

                @Override
                public void onNext(BaseResponse<String> baseResponse) {
                    if (baseResponse.getSuccess() && !TextUtils.isEmpty(baseResponse.getData())) {
                        Bundle bundleUrl = new Bundle();
                        bundleUrl.putString("prdUrl", baseResponse.getData());
                        ArouterNavigator.newInstance("/common/baseweb").withBundle(bundleUrl).navigation(app);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }
    public static void initUserSdk(Application application) {
        ThirdSdk.init(application);
    }

}
