/*
 * Startup task that, before init, publishes the user's city ids as common request parameters to
 * GeneralModule and ModuleParams. init then sets up ToastUtil and passes the QTS_APP_ID meta-data
 * value to SignatureChecker.
 */
package app.init;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.obdatix.common.amodularization.entity.GeneralModule;
import com.obdatix.common.entity.ModuleParams;
import com.obdatix.common.http.ExtraCommonParamEntity;
import com.obdatix.common.util.DBUtil;
import com.obdatix.common.util.SPUtil;

import app.work.apply.SignatureChecker;
import app.work.apply.ToastUtil;
import app.work.apply.StringUtil;
import core.startup.task.InitTask;

public class UtilsInit extends InitTask {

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
        return "UtilsInit";
    }

    @Override
    public void beforeInit(Application application) {
        super.beforeInit(application);
        // Both ids are turned into strings with String.valueOf; a manual id of "0" is skipped, so
        // only a nonzero one becomes sSelectTownId and a common parameter, while actualTownId is
        // added even when "0".
        String userManualSelectCityId = String.valueOf(DBUtil.getManualSelectCityId(application));
        String userActualTownId = String.valueOf(SPUtil.getLocationCityId(application));
        if (!userManualSelectCityId.equals("0")) {
            ExtraCommonParamEntity.sSelectTownId = userManualSelectCityId;
            GeneralModule.addCommonParams("userManuallySelectTownId", userManualSelectCityId);
            ModuleParams.addCommonParams("userManuallySelectTownId", userManualSelectCityId);
        }
        GeneralModule.addCommonParams("actualTownId", userActualTownId);
        ModuleParams.addCommonParams("actualTownId", userActualTownId);
    }

    @Override
    public void init(Application application) {
        ToastUtil.init(application);
        try {
            ApplicationInfo appInfo = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(),
                            PackageManager.GET_META_DATA);
            // metaData is read without a null check; NameNotFoundException is only printed,
            // leaving SignatureChecker without its app id.
            SignatureChecker.INSTANCE.init(StringUtil.getMetaData(appInfo.metaData.getString("QTS_APP_ID")));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
