/*
 * Startup task that initialises GDTAdSdk on an IO thread once privacy consent is stored. It reads
 * the app id and splash id from manifest meta-data into static fields, keeping the previous value
 * whenever a result is empty. It then turns off the privacy strategy flag and initialises the SDK
 * with ylhAppId.
 */
package app.init;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.obdatix.common.util.SPUtil;

import app.work.apply.UiDelayUtil;
import app.work.apply.StringUtil;
import core.startup.task.InitTask;

public class YlhAdInit extends InitTask {
    public static String ylhAppId = "";
    public static String ylhSplashId;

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
        return "YlhAdInit";
    }

    public static void checkPrivacyAndInit(Context context) {
        // The whole check runs on the IO executor, so init returns before the SDK starts and
        // readers may briefly see the default ids.
        UiDelayUtil.executor.io(new Runnable() {
            @Override
            public void run() {
                if (SPUtil.getPrivacy(context)) {
                    try {
                        ApplicationInfo appInfo = context.getPackageManager()
                                .getApplicationInfo(context.getPackageName(),
                                        PackageManager.GET_META_DATA);
                        // Without meta-data neither the ids nor the SDK are set up.
                        if (appInfo.metaData != null) {
                            String rawAppId = appInfo.metaData.getString("QTS_YLH_AD_APP_ID");
                            if (!TextUtils.isEmpty(StringUtil.getMetaData(rawAppId))) {
                                ylhAppId = StringUtil.getMetaData(rawAppId);
                            }
                            String rawSplashId = appInfo.metaData.getString("QTS_YLH_AD_SPLASH_ID");
                            if (!TextUtils.isEmpty(StringUtil.getMetaData(rawSplashId))) {
                                ylhSplashId = StringUtil.getMetaData(rawSplashId);
                            }
                            // The flag is set before GDTAdSdk.init is called.
                            GlobalSetting.setAgreePrivacyStrategy(false);//设置是否同意隐私策略
                            GDTAdSdk.init(context, ylhAppId);
                        }
                    } catch (Exception e) {
                        // Any failure is only printed; the SDK stays uninitialised.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void init(Application application) {
        checkPrivacyAndInit(application);
    }
}
