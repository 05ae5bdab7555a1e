/*
 * Startup task that, during init, copies five keys from manifest meta-data into static fields,
 * passing each through StringUtil.getMetaData. getChannel returns the configured channel code with
 * a fallback.
 */
package app.init;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.work.apply.HostConstants;
import app.work.apply.StringUtil;
import core.startup.task.InitTask;

public class UmInit extends InitTask {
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
        return "UMInit";
    }

    /**
     * These fields stay "" until init runs.
     */
    public static String umKey = "";
    public static String wxAppId = "";
    public static String wxAppSecret = "";
    public static String qqAppId = "";
    public static String qqAppSecret = "";

    @Override
    public void init(Application application) {
        try {
            ApplicationInfo appInfo = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(),
                            PackageManager.GET_META_DATA);
            // metaData is read without a null check; NameNotFoundException is only printed and
            // leaves the fields as they were.
            umKey = StringUtil.getMetaData(appInfo.metaData.getString("UM_KEY"));

            wxAppId = StringUtil.getMetaData(appInfo.metaData.getString("QTS_WX_APP_ID"));

            wxAppSecret = StringUtil.getMetaData(appInfo.metaData.getString("QTS_WX_APP_SECRET"));

            qqAppId = StringUtil.getMetaData(appInfo.metaData.getString("QTS_QQ_APP_ID"));

            qqAppSecret = StringUtil.getMetaData(appInfo.metaData.getString("QTS_QQ_APP_SECRET"));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void checkPrivacyAndInit(Application application) {
    }

    public static void doNothing() {
    }

    /**
     * Uses HostConstants.channelCode and falls back to "998" when it is empty or reads "null" in
     * any case, e.g. "NULL" gives "998".
     */
    public static String getChannel() {
        String channel = HostConstants.channelCode;
        if (TextUtils.isEmpty(channel) || "null".equals(channel.toLowerCase())) {
            channel = "998";
        }
        return channel;
    }
}
