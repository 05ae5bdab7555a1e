/*
 * Startup task that initialises the TTAdSdk through TTAdManagerHolder, but only once privacy
 * consent is stored. checkPrivacyAndInit reads the app id and splash id from manifest meta-data
 * through StringUtil.getMetaData and keeps them in static fields. It passes a TTCustomController
 * that reports the stored coordinates and device ids and returns false for every capability flag.
 * The ad code id comes in through the constructor and is handed on when init runs.
 */
package app.init;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTLocation;
import com.obdatix.common.util.AppUtil;
import com.obdatix.common.util.SPUtil;
import com.obdatix.common.util.entity.TTAdManagerHolder;

import app.work.apply.StringUtil;
import core.startup.task.InitTask;

public class TtAdInit extends InitTask {
    /**
     * Stays "" until meta-data yields a non-empty id; splashId stays null under the same rule.
     */
    public static String appId = "";
    public static String splashId;
    public String adCodeId = "";

    public TtAdInit(String adCodeId) {
        this.adCodeId = adCodeId;
    }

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
        return "TTAdInit";
    }

    /**
     * Does nothing without consent; every exception, including a missing package, is only printed.
     */
    public static void checkPrivacyAndInit(Context context, String adCodeId) {
        if (SPUtil.getPrivacy(context)) {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                // Without meta-data the SDK is not initialised at all.
                if (appInfo.metaData != null) {
                    String rawAppId = appInfo.metaData.getString("QTS_TT_APP_ID");
                    // An empty result keeps the previous value, so appId can still be "" when
                    // passed to TTAdManagerHolder.init.
                    if (!TextUtils.isEmpty(StringUtil.getMetaData(rawAppId))) {
                        appId = StringUtil.getMetaData(rawAppId);
                    }
                    String rawSplashId = appInfo.metaData.getString("QTS_TT_AD_SPLASH_ID");
                    if (!TextUtils.isEmpty(StringUtil.getMetaData(rawSplashId))) {
                        splashId = StringUtil.getMetaData(rawSplashId);
                    }
                    // Both InitCallback methods are empty, so success and failure go unreported.
                    TTAdManagerHolder.init(context, appId, adCodeId, new TTCustomController() {
                        // 复用同一个位置对象
                        public TTLocation cachedLocation = null;

                        @Override
                        public TTLocation getTTLocation() {
                            String lon = SPUtil.getLongitude(context);
                            String lat = SPUtil.getLatitude(context);
                            double longitude = 0;
                            double latitude = 0;
                            // Both stored strings must be non-empty; a parse failure keeps the
                            // values parsed so far, e.g. lon "120.1" with lat "abc" gives
                            // longitude 120.1 and latitude 0.
                            if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)) {
                                try {
                                    longitude = Double.parseDouble(lon);
                                    latitude = Double.parseDouble(lat);
                                } catch (Exception e) {

                                }

                            }
                            // One TTLocation per controller, created on the first call and then
                            // updated in place on each call.
                            if (cachedLocation == null) {
                                cachedLocation = new TTLocation(latitude, longitude);
                            }
                            cachedLocation.setLongitude(longitude);
                            cachedLocation.setLatitude(latitude);
                            return cachedLocation;
                        }

                        @Override
                        public boolean isCanUseLocation() {
                            return false;
                        }

                        @Override
                        public boolean isCanUsePhoneState() {
                            return false;
                        }

                        @Override
                        public String getDevImei() {
                            return AppUtil.getIMEI(context);
                        }

                        @Override
                        public String getDevOaid() {
                            return AppUtil.getDeviceOaid(context);
                        }

                        @Override
                        public boolean isCanUseWifiState() {
                            return false;
                        }

                        @Override
                        public boolean alist() {
                            return false;
                        }

                        @Override
                        public boolean isCanUseWriteExternal() {
                            return false;
                        }

                    }, new TTAdSdk.InitCallback() {
                        @Override
                        public void success() {

                        }

                        @Override
                        public void fail(int code, String msg) {
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void init(Application application) {
        checkPrivacyAndInit(application, adCodeId);
    }
}
