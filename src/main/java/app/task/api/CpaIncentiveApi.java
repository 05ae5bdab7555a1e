/*
 * Declares Retrofit endpoints for incentive and CPA tasks, new-user coupon queries, new-task home
 * data and the top tab list. Retrofit generates the implementation from the annotations. Each
 * method posts its map as form-encoded fields with the header Multi-Domain-Name set to api. Each
 * returns an RxJava Observable of the Retrofit Response wrapping a BaseResponse, so the HTTP
 * status comes alongside the body. Retrofit rejects a null map, or a null key or value inside it,
 * with IllegalArgumentException.
 */
package app.task.api;

import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.customer.task.entity.CpaFinshAdData;
import com.obdatix.customer.task.entity.CpaUserInfo;
import com.obdatix.customer.task.entity.DirectionalTicketBean;
import com.obdatix.customer.task.entity.IncentiveNumberResp;
import com.obdatix.customer.task.entity.NewTaskHomeBean;
import com.obdatix.customer.task.entity.TaskIncentiveResp;
import com.obdatix.disciplehttp.response.BaseResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 激励cpa任务
 */

public interface CpaIncentiveApi {
    /**
     * 任务（激励）
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("taskThird/incentive/mjb/number")
    Observable<Response<BaseResponse<IncentiveNumberResp>>> getIncentiveNumber(@FieldMap Map<String, String> param);

    /**
     * Shares the incentive/mjb prefix with the number query above but ends in get/chance and
     * returns a TaskIncentiveResp. With no leading slash, the path is appended to the base URL's
     * path.
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("taskThird/incentive/mjb/get/chance")
    Observable<Response<BaseResponse<TaskIncentiveResp>>> getIncentiveTask(@FieldMap Map<String, String> param);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL. With a base of host/v1/, it becomes host/taskThird/... rather than
     * host/v1/taskThird/...
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("/taskThird/yyt/cpa/userInfo")
    Observable<Response<BaseResponse<CpaUserInfo>>> getCpaUserInfo(@FieldMap Map<String, String> param);

    /**
     * CPA 任务完成记录
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("/taskThird/yyt/cpa/record/end")
    Observable<Response<BaseResponse<List<CpaFinshAdData>>>> getCpaTaskFinish(@FieldMap Map<String, String> param);

    /*新人任务领券中心 start**     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("ticketsCenter/app/user/ticket/orienteer/query/only")
    Observable<Response<BaseResponse<List<DirectionalTicketBean>>>> getDirectionalTicket(@FieldMap Map<String, String> param);

    /**
     * Returns a single NewTaskHomeBean, while the directional-ticket query above returns a list.
     * Both take a free-form field map, so required keys are not enforced by these signatures.
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("taskCenter/taskUserApp/newest/v2/task/home")
    Observable<Response<BaseResponse<NewTaskHomeBean>>> getNewTaskHome(@FieldMap Map<String, String> param);
    /*新人任务领券中心 end** */

    /**
     * 新人任务中的顶部tab数据
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("resourceCenter/userApp/resource/business/general/resource/list")
    Observable<Response<BaseResponse<List<JumpEntity>>>> getTaskTopTabList(@FieldMap Map<String, String> param);
}
