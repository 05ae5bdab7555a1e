/*
 * Decides whether a feature may use a permission by combining an in-app switch stored through
 * SPUtil with the Android runtime grant. Each switch is keyed by permission name plus feature
 * code, so one permission can be on for one feature and off for another; setAppPermission writes
 * what isAppPermission reads. Separate request markers, written by setPermissionRequestDate and
 * read by isPermissionShowed, let isPermissionDenied tell a first request apart from an earlier
 * refusal. getAppPermissionBean builds settings rows for six feature codes, and
 * getPermissionByFlutter maps Flutter permission names to Android ones.
 */
package app.work.apply

import android.Manifest
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.obdatix.common.entity.AppPermissionBean
import com.obdatix.common.util.PermissionComplianceManager
import com.obdatix.common.util.SPUtil

/**
 * 控制权限辅助类
 * 记录应用内的权限开关及权限请求状态
 */
object PermissionHelper {

    /**
     * Returns a row with a title, content and the stored switch state for the six listed codes, or
     * null for any other code. The state read here treats an unset switch as off.
     */
    fun getAppPermissionBean(context: Context, code: Long, permission: String): AppPermissionBean? {

        val appPermissionBean = AppPermissionBean()
        appPermissionBean.setId(code)

        return if (code == PermissionComplianceManager.CODE_JOB_LOCATION){
            appPermissionBean.setTitle("本地职位")
            appPermissionBean.setContent("提供本地职位相关服务")
            appPermissionBean.setState(isAppPermission(context, code, permission,false))
            appPermissionBean
        }else if (code == PermissionComplianceManager.CODE_WEB){
            appPermissionBean.setTitle("H5页面浏览和使用")
            appPermissionBean.setContent("在网页中使用该权限")
            appPermissionBean.setState(isAppPermission(context, code, permission,false))
            appPermissionBean
        }else if (code == PermissionComplianceManager.CODE_FEEDBACK){
            appPermissionBean.setTitle("投诉和反馈")
            appPermissionBean.setContent("在投诉和反馈过程中使用该服务")
            appPermissionBean.setState(isAppPermission(context, code, permission,false))
            appPermissionBean
        }else if (code == PermissionComplianceManager.CODE_IM){
            appPermissionBean.setTitle("聊天消息")
            appPermissionBean.setContent("聊天中发送图片需要该权限")
            appPermissionBean.setState(isAppPermission(context, code, permission,false))
            appPermissionBean
        }else if (code == PermissionComplianceManager.CODE_RESUME){
            appPermissionBean.setTitle("修改简历")
            appPermissionBean.setContent("简历中的头像修改需要该权限")
            appPermissionBean.setState(isAppPermission(context, code, permission,false))
            appPermissionBean
        }else if (code == PermissionComplianceManager.CODE_CALL){
            appPermissionBean.setTitle("拨打电话")
            appPermissionBean.setContent("拨打应聘商家号码需要该权限")
            appPermissionBean.setState(isAppPermission(context, code, permission,false))
            appPermissionBean
        }else{
            null
        }
    }

    /**
     * The key is plain concatenation with no separator. For example, android.permission.CAMERA
     * with code 12 gives android.permission.CAMERA12.
     */
    fun getKey(code: Long, permission: String): String{
        return permission + code
    }

    /**
     * Below API 23 this returns true without reading the in-app switch. From API 23 on, it needs
     * both a switch that is on (an unset switch counts as off) and the system grant.
     */
    fun isPermissionGranted(context: Context, code: Long, permission: String): Boolean{
        // android6.0以下权限默认打开
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            true
        }else{
             isAppPermission(context,code,permission,false) && isSystemPermission(context,permission)
        }
    }

    /**
     * 权限是否被拒绝
     */
    fun isPermissionDenied(context: Context, code: Long, permission: String): Boolean{
        //app设置选项为关闭 或者 说已经请求过了但是系统设置为关闭，不包括第一次情况
        return !isAppPermission(context, code, permission) || (isPermissionShowed(context, code, permission) && ContextCompat.checkSelfPermission(context,permission) == PackageManager.PERMISSION_DENIED)
    }

    /**
     * 真正系统权限
     */
    fun isSystemPermission(context: Context, permission: String): Boolean{
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The default depends on the caller. isPermissionDenied uses true, so an unset switch does not
     * count as a refusal. The granted check and the bean rows pass false, so there an unset switch
     * counts as off.
     */
    fun isAppPermission(context: Context, code: Long, permission: String, default: Boolean = true): Boolean{
        val key = getKey(code, permission)
        return SPUtil.getBooleanPermission(context,key, default)
    }

    /**
     * Only location, external storage write, camera and call have request markers. Any other
     * permission, including READ_PHONE_STATE from the Flutter mapping, reads as never requested.
     */
    fun isPermissionShowed(context: Context, code: Long, permission: String): Boolean{
        return when(permission){
            ACCESS_FINE_LOCATION -> { SPUtil.hasRequestLocationPermission(context, code) }
            WRITE_EXTERNAL_STORAGE -> { SPUtil.hasRequestExternalPermission(context, code) }
            Manifest.permission.CAMERA -> { SPUtil.hasRequestCameraPermission(context, code) }
            Manifest.permission.CALL_PHONE -> { SPUtil.hasRequestCallPermission(context, code) }
            else -> {false}
        }
    }

    fun setAppPermission(context: Context, code: Long, permission: String, value: Boolean){
        val key = getKey(code,permission)
        SPUtil.setBooleanPermission(context,key, value)
    }

    /**
     * Marks that a request was made for this code. Permissions outside the four handled ones are
     * ignored, so isPermissionShowed keeps returning false for them.
     */
    fun setPermissionRequestDate(context: Context, permissionCode: Long, permission: String){
        when(permission){
            ACCESS_FINE_LOCATION -> { SPUtil.setHasRequestLocationPermission(context,permissionCode) }
            WRITE_EXTERNAL_STORAGE -> {SPUtil.setHasRequestExternalPermission(context,permissionCode)}
            android.Manifest.permission.CAMERA -> {SPUtil.setHasRequestCameraPermission(context,permissionCode)}
            android.Manifest.permission.CALL_PHONE -> {SPUtil.setHasRequestCallPermission(context,permissionCode)}
        }
    }

    /**
     * Unknown Flutter names map to an empty string rather than throwing.
     */
    fun getPermissionByFlutter(flutterPermission: String): String{
        return when (flutterPermission) {
            "permissionLocation" -> {ACCESS_FINE_LOCATION}
            "permissionStorageWrite" -> {WRITE_EXTERNAL_STORAGE}
            "permissionCall" -> {Manifest.permission.CALL_PHONE}
            "permissionCamera" -> {Manifest.permission.CAMERA}
            "permissionDeviceStatus" -> {Manifest.permission.READ_PHONE_STATE}
            else -> {""}
        }
    }

}
