/*
 * Declares Retrofit endpoints for applying to tasks. These cover recommendations, detail, sign-up,
 * finishing and cancelling, ticket receipt, and the thirdTask endpoints for detail, claim, submit,
 * applied detail and image upload. All but doUploadImage post a form-encoded field map with
 * Multi-Domain-Name: api. doUploadImage sends multipart parts with Multi-Domain-Name: upload.
 * getRecommandTask targets the same path as its namesake in TaskCenterApi. getTaskDetail here uses
 * taskUserApp/detail and returns TaskDetailSecBean, unlike TaskCenterApi's taskApplyUserApp/detail
 * returning TaskDetailBean.
 */
package app.task.api;

import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.customer.task.entity.HMTaskDetailBean;
import com.obdatix.customer.task.entity.ReceiveTicketBean;
import com.obdatix.customer.task.entity.TaskApplyBean;
import com.obdatix.customer.task.entity.TaskDetailSecBean;
import com.obdatix.customer.task.entity.TaskListBean;
import com.obdatix.customer.task.entity.TicketBean;
import com.obdatix.disciplehttp.response.BaseResponse;

import io.reactivex.Observable;

import java.util.List;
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
 * 任务申请
 */
public interface TaskApplyApi {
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
    @POST("taskCenter/taskUserApp/detail")
    Observable<Response<BaseResponse<TaskDetailSecBean>>> getTaskDetail(@FieldMap Map<String, String> param);

    /**
     * 报名
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("taskCenter/taskApplyUserApp/add")
    Observable<Response<BaseResponse<TaskApplyBean>>> applyTask(@FieldMap Map<String, String> param);

    /**
     * 设置任务完成
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("taskCenter/taskApplyUserApp/finish/miniApp/task")
    Observable<Response<BaseResponse>> finishTask(@FieldMap Map<String, String> param);

    /**
     * Unlike the other methods here, this targets resourceCenter and returns one JumpEntity; the
     * remaining routes live under taskCenter or ticketsCenter.
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("resourceCenter/userApp/resource/business/answer/resource/promotion")
    Observable<Response<BaseResponse<JumpEntity>>> getPromotion(@FieldMap Map<String, String> param);


    /**
     * 领取当前任务的券
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("ticketsCenter/app/user/ticket/currentTask/receive")
    Observable<Response<BaseResponse<List<ReceiveTicketBean>>>> receiveTickets(@FieldMap Map<String, String> param);


    /**
     * 任务领取劵列表
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("taskCenter/taskUserApp/taskTicketList")
    Observable<Response<BaseResponse<List<TicketBean>>>> getTicketList(@FieldMap Map<String, String> param);

    /**
     * Shares its HMTaskDetailBean result type with getHMApplyDetail below, which reads the
     * apply/detail route instead.
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("taskCenter/userApp/thirdTask/detail")
    Observable<Response<BaseResponse<HMTaskDetailBean>>> getHMDetail(@FieldMap Map<String, String> param);


    /**
     * Raw BaseResponse declares no payload type, so only the response envelope is typed.
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("taskCenter/userApp/thirdTask/claim")
    Observable<Response<BaseResponse>> getHMTask(@FieldMap Map<String, String> param);

    /**
     * This method carries no file parts; within this interface only doUploadImage sends files.
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("taskCenter/userApp/thirdTask/submit")
    Observable<Response<BaseResponse>> doHMTaskSubmit(@FieldMap Map<String, String> params);

    /**
     * Named params rather than param; the name has no effect on the request, since FieldMap sends
     * every entry as a form field.
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("taskCenter/userApp/thirdTask/apply/detail")
    Observable<Response<BaseResponse<HMTaskDetailBean>>> getHMApplyDetail(@FieldMap Map<String, String> params);

    /**
     * Each MultipartBody.Part is sent as-is, and the header selects upload rather than api. The
     * varargs may be empty, but OkHttp refuses to build a multipart body with zero parts, so at
     * least one part must be passed. The payload is a String.
     */
    @Headers("Multi-Domain-Name:upload")
    @Multipart
    @POST("taskCenter/userApp/thirdTask/img/upload")
    Observable<Response<BaseResponse<String>>> doUploadImage(@Part MultipartBody.Part... file);

    /**
     * Annotation order differs from the other methods, which Retrofit ignores. The method posts
     * the field map and declares no payload type.
     */
    @FormUrlEncoded
    @Headers("Multi-Domain-Name:api")
    @POST("taskCenter/taskApplyUserApp/cancel/task")
    Observable<Response<BaseResponse>> cancelTask(@FieldMap Map<String, String> param);
}
