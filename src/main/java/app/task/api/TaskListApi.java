package app.task.api;

import com.obdatix.customer.task.entity.TabResp;
import com.obdatix.customer.task.entity.TaskBean;
import com.obdatix.customer.task.entity.TaskDetailSecBean;
import com.obdatix.customer.task.entity.TaskListBean;
import com.obdatix.customer.task.entity.TodaySmallTaskEntity;
import com.obdatix.disciplehttp.response.BaseResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 任务列表
 **/

public interface TaskListApi {
    /**
     * 任务列表
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("taskCenter/taskUserApp/newest/task/list")
    Observable<Response<BaseResponse<TaskListBean>>> getTaskList(@FieldMap Map<String, String> param);

    /**
     * 我报名的demo
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("taskThird/yyt/miniApp/task/apply/list")
    Observable<Response<BaseResponse<TaskListBean>>> getMineThirdDemoList(@FieldMap Map<String, String> param);

    /**
     * 任务列表（特定）
     */
    @Deprecated
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("taskCenter/taskApplyUserApp/{path}")
    Observable<Response<BaseResponse<TaskListBean>>> getSignTaskList(@Path("path") String path,
                                                     @FieldMap Map<String, String> param);

    /**
     * 专属任务（个人）
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("taskCenter/taskUserApp/newest/exclusive/task/list")
    Observable<Response<BaseResponse<List<TaskBean>>>> getPrivateTaskList(@FieldMap Map<String, String> param);


    /**
     * 任务tab列表
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("taskCenter/foreClassify/getTab")
    Observable<Response<BaseResponse<List<TabResp>>>> getTab(@FieldMap Map<String, String> param);

    /**
     * 根据类型获取相应任务列表
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("taskCenter/taskApplyUserApp/newest/list")
    Observable<Response<BaseResponse<TaskListBean>>> getSignTaskNewestList(@FieldMap Map<String, String> param);

    /**
     * 演示任务列表
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("taskThird/yyt/miniApp/task/list")
    Observable<Response<BaseResponse<TaskListBean>>> getThirdDemoList(@FieldMap Map<String, String> param);


    /**
     * 检查是否满足报名条件
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("taskCenter/taskApplyUserApp/check/miniApp/task")
    Observable<Response<BaseResponse>> checkTaskApplyState(@FieldMap Map<String, String>  param);


    /**
     * 每日任务列表
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("taskCenter/taskApplyUserApp/newest/today/list")
    Observable<Response<BaseResponse<TodaySmallTaskEntity>>> getTodayTaskList(@FieldMap Map<String, String> param);

}
