/*
 * Declares Retrofit endpoints for tickets and rewards. These cover exchanging and listing tickets,
 * the exchange mall entry, directional ticket query and receipt, and the double-reward guide,
 * popup and video award lookups. Every method posts a form-encoded field map with
 * Multi-Domain-Name: api. Every method returns an Observable of a Retrofit Response wrapping a
 * BaseResponse, so callers see the HTTP status as well as the body.
 */
package app.task.api;

import com.obdatix.common.entity.DuiBaEntity;
import com.obdatix.customer.task.entity.DoubleGuideEntity;
import com.obdatix.customer.task.entity.DoubleRewardEntity;
import com.obdatix.customer.task.entity.OrienteerInfoVO;
import com.obdatix.customer.task.entity.SpeedBackDoubleGuideEntity;
import com.obdatix.customer.task.entity.SpeedBackDoubleRaiseEntity;
import com.obdatix.customer.task.entity.TicketDetailBean;
import com.obdatix.customer.task.entity.TicketListBean;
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
 * 券与奖励
 */

public interface TicketRewardApi {

    /**
     * 兑换券
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("ticketsCenter/app/user/ticket/exchange")
    Observable<Response<BaseResponse<TicketDetailBean>>> exchangeTicket(@FieldMap Map<String, String> param);

    /**
     * 兑换任务
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("integralCenter/app/userSign/duiba/shopping/mall")
    Observable<Response<BaseResponse<DuiBaEntity>>> getExchangeTask(@FieldMap Map<String, String> param);

    /**
     * 券列表
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("ticketsCenter/app/user/ticket/list")
    Observable<Response<BaseResponse<TicketListBean>>> getTicketList(@FieldMap Map<String, String> param);

    /**
     * 查询定向券
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("ticketsCenter/app/user/ticket/orienteer/query")
    Observable<Response<BaseResponse<OrienteerInfoVO>>> queryTicket(@FieldMap Map<String, String> param);

    /**
     * Returns a list of TicketDetailBean, whereas exchangeTicket returns a single one; an empty
     * list is a possible result for callers to handle.
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("ticketsCenter/app/user/ticket/orienteer/receive")
    Observable<Response<BaseResponse<List<TicketDetailBean>>>> receiveTicket(@FieldMap Map<String, String> param);

    /**
     * Paired with querySpeedDoubleInfo below: both use the taskThird/tuia prefix, one for the jump
     * URL and one for the popup. Neither path has a leading slash, so both are appended to the
     * base URL path.
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("taskThird/tuia/get/jumpUrl")
    Observable<Response<BaseResponse<SpeedBackDoubleGuideEntity>>> querySpeedDoubleGuideInfo(@FieldMap Map<String, String> param);

    /**
     * The leading slash resolves this path from the host root, dropping any base URL path, unlike
     * the tuia routes beside it. It is the incentive counterpart of querySpeedDoubleGuideInfo.
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("/taskThird/incentive/get/chance")
    Observable<Response<BaseResponse<DoubleGuideEntity>>> queryDoubleGuideInfo(@FieldMap Map<String, String> param);

    /**
     * Returns SpeedBackDoubleRaiseEntity from the tuia popup route, a different type from the
     * incentive popup below.
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("taskThird/tuia/get/popup")
    Observable<Response<BaseResponse<SpeedBackDoubleRaiseEntity>>> querySpeedDoubleInfo(@FieldMap Map<String, String> param);

    /**
     * Shares DoubleRewardEntity with queryVideoReward; both incentive routes start with a slash
     * and so resolve from the host root.
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("/taskThird/incentive/get/popup")
    Observable<Response<BaseResponse<DoubleRewardEntity>>> queryDoubleRewardInfo(@FieldMap Map<String, String> param);

    /**
     * Posts to incentive/award and returns the same DoubleRewardEntity type as the popup lookup
     * above.
     */
    @Headers("Multi-Domain-Name:api")
    @FormUrlEncoded
    @POST("/taskThird/incentive/award")
    Observable<Response<BaseResponse<DoubleRewardEntity>>> queryVideoReward(@FieldMap Map<String, String> param);
}
