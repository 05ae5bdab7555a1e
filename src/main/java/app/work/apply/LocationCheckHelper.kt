/*
 * Gates a job application on login, quota and location, then hands control to onPass or onFail.
 * checkLocation runs its checks in a fixed order. A logged-out user is sent to login. A paid job,
 * when the apply flag is not "1", opens the fail page. A job within the configured distance passes
 * at once. A city mismatch or a long distance opens showOverDistanceTipsDialog. The remaining
 * cases, including a null detail, pass only after the contact config request calls back. The
 * dialog sends exposure and click traces and settles the choice between onPass and onFail.
 */
@file:JvmName("LocationCheckHelper")

package app.work.apply

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.obdatix.common.dataengine.bean.TraceData
import com.obdatix.common.entity.WorkDetailEntity
import com.obdatix.common.util.SPUtil
import com.obdatix.mobile.qtsui.dialog.QtsDialog
import lib.app.common.AppConfig
import app.base.common.trace.report.TraceReporter
import app.job.detail.data.util.JobDictUtil
import app.work.lib.route.nav.impl.ArouterNavigator
import app.base.tools.config.ConfigCenter
import lib.app.common.util.ContactConfigManager

/**
 *  职位申请前地点检查
 */
fun checkLocation(context: Context, mDetail: WorkDetailEntity?, onPass: (() -> Unit)?, onFail: (() -> Unit)?) {
    // 检查是否登录
    if (LoginStateUtil.isLogout(context)) {
        // Logged-out users only get the login route, and neither onPass nor onFail is called, so
        // the caller receives no callback on this branch.
        ArouterNavigator.newInstance("/login/login").navigation(context)
        return
    }
    // With no job detail, none of the quota or location checks can run, so the flow only waits for
    // the contact config request and then passes.
    if (mDetail == null){
        //首先检查有无自定义联系人
        ContactConfigManager.requestContactConfig(context, object :ContactConfigManager.DataCallback{
            override fun onDataBack() {
                onPass?.invoke()
            }
        })
        return
    }
    // 判断名额状态
    if (mDetail.getPayInfo() != null){
        // A job with pay info fails here unless the global flag equals "1". The fail page gets the
        // job id, a fixed message, the user's sex and education type mapped from stored values,
        // and 0.
        if (AppConfig.PAY_JOB_APPLY_FLAG != "1"){
            ApplyFailNavigator.jumpToApplyFailPage(mDetail.getPartJobId().toString(),
                "该岗位已经没有名额了～", JobDictUtil.getSexByName(SPUtil.getSex(context)),
                JobDictUtil.getEduTypeBySchoolType(SPUtil.getSchoolType(context)), 0)// 跳转报名失败页
            onFail?.invoke()
            return
        }
    }
    //筛选出距离及城市信息
    var distance = 0f
    // A missing, empty or unparsable distance leaves distance at 0. Later checks treat 0 as
    // unknown rather than near, because the near branch needs distance > 0.
    try {
        val distanceNum = mDetail.getDistance()?.getDistanceNum()
        if (!distanceNum.isNullOrEmpty()){
            distance = distanceNum.toFloat()
        }
    } catch (e: Exception) {
    }
    //读取配置
    var distanceValue = 10.0f
    // The threshold falls back to 10 both through the config default and through the variable's
    // starting value, so a missing or non-numeric config value still yields 10.
    val tempValue: String? = ConfigCenter.getValue("distanceValue", "10")
    try {
        if (!tempValue.isNullOrEmpty()){
            distanceValue = tempValue.toFloat()
        }
    } catch (e: Exception) {
    }

    // Example with the threshold at 10: a distance of 3.5 calls onPass at once, with no contact
    // config request. Distances of 0, 10 and 12 all fall through to the city and distance checks
    // below.
    if (distance > 0 && distance < distanceValue) {
        onPass?.invoke()
    } else {
        var townName = mDetail.getPublishTown()?.getTownName() ?: ""
        var nowCity = ""
        val locationCity = SPUtil.getLocationCity(context, "")
        if (!TextUtils.isEmpty(locationCity)) {
            // Only the character 市 is stripped, so a stored city 杭州市 becomes 杭州 and can match a
            // town name written without it.
            nowCity = locationCity.replace("市", "")
        }
        // The city prompt needs both names to be known and different, a town id other than 0, and
        // a town other than 全国. If any of these fails, the flow drops to the pure distance check.
        if (!TextUtils.isEmpty(townName) && !TextUtils.isEmpty(nowCity) && townName != nowCity && mDetail.getPublishTown()?.getTownId() != 0 && "全国" != townName){
            //城市不一致要弹框，放弃或者确定
            var hasLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            // The current city is named in the text only when fine location is granted. Otherwise
            // the text just asks the user to confirm the work place.
            var contentText = if (hasLocationPermission && !TextUtils.isEmpty(nowCity)){
                "该岗位工作地点在${townName}，您当前定位在${nowCity}，请确认报名？"
            }else{
                "该岗位工作地点在${townName}，报名前请确认工作地点"
            }
            showOverDistanceTipsDialog(context,mDetail,contentText,onPass,onFail)
        } else {
            // The test is strictly greater than. A distance exactly equal to the threshold, or an
            // unknown distance of 0, counts as acceptable and passes after the contact config
            // request.
            if (distance > distanceValue){
                showOverDistanceTipsDialog(context, mDetail, "您与岗位地点距离过远是否确认报名？",onPass,onFail)
            } else {
                ContactConfigManager.requestContactConfig(context, object :ContactConfigManager.DataCallback{
                    override fun onDataBack() {
                        onPass?.invoke()
                    }
                })
            }
        }
    }
}

/**
 * Shows a confirm dialog for a distant or out-of-city job and reports an exposure trace. Confirm
 * leads to onPass after the contact config request, while cancel or any other dismissal leads to
 * onFail.
 */
fun showOverDistanceTipsDialog(context: Context, mDetail: WorkDetailEntity?, content: CharSequence, onPass: (()->Unit)?, onFail: (()->Unit)?) {
    //记录是否点击了确定
    var hasClickConfirm = false
    QtsDialog.Builder(context)
        .withTitle("确认报名")
        .withContent(content)
        .withNegative("取消")
        .withOnNegativeClickListener(object : QtsDialog.OnDialogClickListener {
            override fun onClick(view: View?, dialog: AlertDialog?) {
                // The three traces in this function share their first two values and differ only
                // in the third: 2 for cancel, 1 for confirm and 3 for exposure.
                var trace = TraceData(1600L, 1001L, 2L)
                // When specialJobType is 1, the trace carries the virtual job id as businessId and
                // the part-job id inside a JSON remark. Every other job, and a null detail, uses
                // the part-job id directly.
                if (mDetail != null && mDetail.specialJobType == 1) {
                    trace.businessId = mDetail.client_p_virtualJobId
                    trace.remark = "{\"businessId\":${mDetail.getPartJobId()}, \"specialJobType\":1}"
                } else {
                    trace.businessId = mDetail?.getPartJobId()
                }
                trace.businessType = 1
                TraceReporter.traceClickEvent(trace)
                // The dismiss listener reports the refusal.
                dialog?.dismiss()
            }
        })
        .withPositive("确定")
        .withOnPositiveClickListener(object : QtsDialog.OnDialogClickListener {
            override fun onClick(view: View?, dialog: AlertDialog?) {
                // The flag is set before dismiss so that the dismiss listener, which also runs for
                // this dismissal, skips onFail.
                hasClickConfirm = true
                var trace = TraceData(1600L, 1001L, 1L)
                if (mDetail != null && mDetail.specialJobType == 1) {
                    trace.businessId = mDetail.client_p_virtualJobId
                    trace.remark = "{\"businessId\":${mDetail.getPartJobId()}, \"specialJobType\":1}"
                } else {
                    trace.businessId = mDetail?.getPartJobId()
                }
                trace.businessType = 1
                TraceReporter.traceClickEvent(trace)
                dialog?.dismiss()
                // onPass runs only from the contact config callback, which arrives after the
                // dialog has already been dismissed.
                ContactConfigManager.requestContactConfig(context,object :ContactConfigManager.DataCallback{
                    override fun onDataBack() {
                        onPass?.invoke()
                    }
                })
            }
        })
        .withDismissListener(DialogInterface.OnDismissListener {
            // The listener runs on every dismissal of the dialog, so any exit without confirming
            // reports onFail.
            if (!hasClickConfirm) {
                onFail?.invoke()
            }
        })
        .show()

    // The exposure trace is sent right after show(), before the user has made any choice.
    var traceExposure = TraceData(1600L, 1001L, 3L)
    if (mDetail != null && mDetail.specialJobType == 1) {
        traceExposure.businessId = mDetail.client_p_virtualJobId
        traceExposure.remark = "{\"businessId\":${mDetail.getPartJobId()}, \"specialJobType\":1}"
    } else {
        traceExposure.businessId = mDetail?.getPartJobId()
    }
    traceExposure.businessType = 1
    TraceReporter.traceExposureEvent(traceExposure)
}
