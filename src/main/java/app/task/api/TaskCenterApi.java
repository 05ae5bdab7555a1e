/*
 * Declares Retrofit endpoints for the task center: recommendations, applied-task detail, the
 * password red packet lookup, saving edits, submitting results, daily-task finish and image
 * upload. Each form method posts its map as form-encoded fields with Multi-Domain-Name: api. Each
 * returns an Observable of a Retrofit Response around BaseResponse. requestUploadHealthImage
 * differs: it is multipart, carries no Multi-Domain-Name header, and its POST value is an absolute
 * URL, which Retrofit uses in place of the base URL. The zfbRed path starts with a slash, so it
 * resolves from the host root.
 */
package app.task.api;

import com.obdatix.common.entity.PhotoBean;
import com.obdatix.customer.task.entity.SubmitResultResp;
import com.obdatix.customer.task.entity.TaskDetailBean;
import com.obdatix.customer.task.entity.TaskListBean;
import com.obdatix.customer.task.entity.ZfbRedBean;
import com.obdatix.disciplehttp.response.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import okhttp3.MultipartBody;

/**
 * 任务中心
 **/

public interface  TaskCenterApi {
    /**
     * 推荐任务
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("taskCenter/taskUserApp/recommend")
    Observable<Response<BaseResponse<TaskListBean>>> getRecommandTask(@FieldMap Map<String, String> param);

    /**
     * 任务详情
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("taskCenter/taskApplyUserApp/detail")
    Observable<Response<BaseResponse<TaskDetailBean>>> getTaskDetail(@FieldMap Map<String, String> param);

    /**
     * 获取口令红包
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("/thirdCenter/zfbRed/getByToken")
    Observable<Response<BaseResponse<ZfbRedBean>>> getZfbRed(@FieldMap Map<String, String> param);

    /**
     * 保存编辑
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("taskCenter/taskApplyUserApp/update/result")
    Observable<Response<BaseResponse>> saveEdit(@FieldMap Map<String, String> param);

    /**
     * 提交结果
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("taskCenter/taskApplyUserApp/addResult")
    Observable<Response<BaseResponse<SubmitResultResp>>> submitTask(@FieldMap Map<String, String> param);

    /**
     * Goes to the integralCenter day-task finish route rather than taskCenter. It types the
     * payload as Object, so the converter picks the data's runtime type.
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("integralCenter/app/day/task/finish")
    Observable<Response<BaseResponse<Object>>> taskFinish(@FieldMap Map<String, String> param);

    /**
     * 上传图片
     */
    @Multipart
    @POST("https://api.taskapp.example/uploadCenter/image/app")
    Observable<Response<BaseResponse<PhotoBean>>> requestUploadHealthImage(@Part MultipartBody.Part... files);
}
