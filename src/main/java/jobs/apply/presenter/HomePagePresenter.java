/*
 * Drives the job home screen for an MVP view. It builds module maps with GeneralModule, sends them
 * through HomeApi's aggregate module endpoint and hands each decoded module to
 * HomePageContract.HomePageView callbacks. Most requests pass through transform, which applies
 * DefaultTransformer, and are tied to the view by bindToLifecycle. Applying is ordered:
 * getApplyValidateState stores workDetail and, on a passing check, calls confirmDelivery;
 * confirmDelivery stores applyResponse and then opens either the pay dialog or jumpToSuccess,
 * which reads workDetail. Whether today's section shows is tracked in shared preferences and in
 * the isTodayTimeOver, todayStartTime and todayPlan fields.
 */
package jobs.apply.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.obdatix.common.amodularization.entity.GeneralModule;
import com.obdatix.common.amodularization.observer.ResponseDataObserver;
import com.obdatix.common.entity.ApplyResponseEntity;
import com.obdatix.common.entity.ApplyResponseParam;
import com.obdatix.common.entity.ApplySwitchEntity;
import com.obdatix.common.entity.CashSubsidyInfoEntity;
import com.obdatix.common.entity.DetailFeeEntity;
import com.obdatix.common.entity.LocationResources;
import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.common.entity.WorkEntity;
import com.galrarel.customer.featured.entity.WorkListEntity;
import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.common.util.AppUtil;
import com.obdatix.common.util.DBUtil;
import com.obdatix.common.util.SPUtil;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.homepage.amodularization.entity.HomePageModleEntry;
import com.obdatix.customer.jobs.job.entity.NewComer;
import com.obdatix.customer.jobs.job.entity.NewTodayData;
import com.obdatix.customer.jobs.job.entity.NewerInfoResp;
import com.obdatix.customer.jobs.job.entity.PerfectJobDetailResp;
import com.obdatix.customer.jobs.job.entity.SignInProtocolEntity;
import com.obdatix.disciplehttp.exception.BadNetException;
import com.obdatix.disciplehttp.exception.BlackListException;
import com.obdatix.disciplehttp.exception.BusinessException;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.BaseObserver;
import com.obdatix.disciplehttp.subscribe.ToastObserver;

import lib.app.common.AppConfig;
import core.lib.base.mvp.BasePresenter;
import com.app.common.config.TodayPlanUtil;
import app.core.common.config.JobsConfigUtil;
import app.work.apply.ClipboardUtil;
import app.work.apply.CollectionUtil;
import app.work.apply.HostConstants;
import app.work.apply.StringUtil;
import app.work.apply.ToastUtil;
import app.work.apply.TraceUtil;
import app.core.customer.jobs.ApiParamConstants;
import app.base.jobs.job.detail.event.PartJobEvent;
import lib.core.jobs.home.job.contract.HomePageContract;
import app.client.customer.jobs.job.service.HomeApi;
import core.http.ApiFactory;
import app.work.lib.route.nav.impl.ArouterNavigator;
import app.base.bus.AppEventBus;
import app.base.tools.config.ConfigCenter;
import tracker.event.ExposureManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HomePagePresenter extends BasePresenter<HomePageContract.HomePageView> implements HomePageContract.Presenter {

    /**
     * Page size sent with list requests. The page size the server reports back, not this field,
     * decides the last page in loadMoreJobList.
     */
    public int pageSize = 20;
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Shared API instance created once in the constructor. Several methods below create a fresh
     * HomeApi through ApiFactory instead of using it.
     */
    public HomeApi homeApi;

    //最大重试次数
    public int maxRetryCount = 3;
    //当前重试次数
    public int retryCount = 0;
    //等待时间
    public int retryDelay = 0;

    /**
     * Creates homeApi once. The view passed here is the mView that every request reads its
     * activity and lifecycle binding from.
     */
    public HomePagePresenter(HomePageContract.HomePageView mView) {
        super(mView);
        homeApi = ApiFactory.create(HomeApi.class);
    }

    @NotNull
    private Map<String, String> buildPageParams(int pageNum, int pageSize) {
        Map<String, String> pageParams = new HashMap<>();
        pageParams.put("pageNum", pageNum + "");
        pageParams.put("pageSize", pageSize + "");
        pageParams.put("actualTownId", SPUtil.getLocationCityId(mView.getViewActivity()) + "");
        return pageParams;
    }

    /**
     * Requests one more page of module 1166. It sends the same fixed strategy, label and position
     * keys that loadHomePageModules sends for page 1, so the next page continues the same list.
     */
    @Override
    public void loadMoreJobList(int pageNum) {
        GeneralModule generalModule = new GeneralModule();
        //业务参数
        Map<String, String> loadParams = buildPageParams(pageNum, pageSize);
        //策略id
        String pageCode = "36";
        loadParams.put("pageCode", pageCode);
        loadParams.put("strategyApi", "STRATEGY");
        loadParams.put("labelIds", "10529");
        loadParams.put("positionIdFir", String.valueOf(1030));// 一级广告位
        loadParams.put("positionIdSec", String.valueOf(1001));// 二级广告位
        generalModule.addModule(1166, loadParams);

        //发起请求
        transform(homeApi.getModuleList(generalModule.getModuleJsonData()))
                .compose(mView.bindToLifecycle())
                .subscribe(new ResponseDataObserver<HomePageModleEntry>(mView.getViewActivity()) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        // On failure an empty list is shown and flagged as the end, so the view
                        // stops asking for further pages.
                        mView.showMoreJobList(new ArrayList<WorkEntity>(), true);
                    }

                    @Override
                    public void onResult(SparseArray<BaseResponse<?>> resultArray) {
                        WorkListEntity pageEntity;
                        // If module 1166 is missing from the response, no view callback runs for
                        // this page.
                        if (null != (pageEntity = getRespCast(resultArray.get(1166)))) {

                            List<WorkEntity> workEntities = pageEntity.getResults();
                            // A page is the last one when the server marks it as the end or when
                            // the item count differs from the page size the response reports.
                            // Example: 15 results with a reported page size of 20 ends paging even
                            // when isEnd is false.
                            mView.showMoreJobList(workEntities, pageEntity.isEnd() || workEntities.size() != pageEntity.getPageSize());
                        }
                    }
                });
    }

    /**
     * 专门本地衣食住行｜今日行动｜本地兼职的聚合接口,做好了发起HTTP请求的准备工作
     */
    @Override
    public void performHomeInfo() {
        // Returns without an activity, because the location lookup and the config check both read
        // from it.
        if (mView.getViewActivity() == null) return;
        //获取所需要的地址信息
        int homeListPageNum = 1;
        // The home screen always starts at page 1. Later pages come from loadMoreJobList.
        Map<String, String> loadParams = buildPageParams(homeListPageNum, pageSize);
        //判断广告是否屏蔽
        if (JobsConfigUtil.isHiddenAd(mView.getViewActivity(), 29)) {
            loadHomePageModules(loadParams);
        } else {
            loadHomePageModules(loadParams);
        }
    }



    /**
     * Becomes true once the ten-minute window for today's section has passed under plan "2". The
     * next request is built from this field, so module 1200 is no longer requested after that.
     */
    public boolean isTodayTimeOver = false;// 今日行动放弃加载
    /**
     * Start of that window in milliseconds, read from preferences and first written there. A value
     * of zero means the window has not started.
     */
    public long todayStartTime;
    /**
     * Plan code read once, when the presenter is created. The home-module handling branches on the
     * values "1", "2" and "3".
     */
    public String todayPlan = TodayPlanUtil.todayPlan(mView.getViewActivity());

    /**
     * 专门本地衣食住行｜今日行动｜本地兼职的聚合接口
     * @param params 推荐区请求参数
     */
    private void loadHomePageModules(Map<String, String> params) {
        //本地模块
        GeneralModule localGeneralModule = new GeneralModule();
        // Local modules. Each id requested here is later read back from resultArray under the same
        // id.
        localGeneralModule.addModule(1077);
        localGeneralModule.addModule(1008);
        localGeneralModule.addModule(1078);
        localGeneralModule.addModule(1176);

        Map<String, String> big = new HashMap<>();
        big.put("pageType", String.valueOf(4));
        big.put("positionIdFir", String.valueOf(1001));// 一级广告位
        // The second ad position depends on today's activity type: "11" gives 1013, and any other
        // value gives 1006.
        String bigJopPosId = String.valueOf(JobsConfigUtil.getTodayActivityType(mView.getViewActivity()).equals("11") ? 1013: 1006);
        big.put("positionIdSec", bigJopPosId);// 二级广告位
        localGeneralModule.addModule(1124, big);

        // Module 1200 is requested under plan "2" only while the window is still open, and always
        // under plan "3". Other plans never request it.
        if(todayPlan.equals("2")) {
            if (!isTodayTimeOver) {// 如果定时10分钟还没到
                localGeneralModule.addModule(1200);
            }
        } else if(todayPlan.equals("3")) {
            localGeneralModule.addModule(1200);
        }

        /* - 推荐区模块 - */
        GeneralModule recommendModule = new GeneralModule();
        //添加（策略、标签、职位参数(一二级id)）
        //此处将策略参数设置成不变参数 也就是写死变成固定值
        {   //策略id
            String pageCode = "36";
            // params is the fresh map from buildPageParams, so adding these keys does not affect
            // any other request.
            params.put("pageCode", pageCode);
            params.put("strategyApi", "STRATEGY");
            params.put("labelIds", "10529");
            params.put("positionIdFir", String.valueOf(1030));// 一级广告位
            params.put("positionIdSec", String.valueOf(1001));// 二级广告位
            recommendModule.addModule(1166, params);
        }
        recommendModule.addModule(1014);
        recommendModule.addModule(1167);

        //使用merge合并两个请求
        Observable<Response<BaseResponse<List<HomePageModleEntry>>>> observable = Observable.merge(
                homeApi.getModuleList(localGeneralModule.getModuleJsonData()),
                homeApi.getModuleList(recommendModule.getModuleJsonData())
        );

        // merge subscribes to both requests at once, and either response may arrive first.
        // onComplete fires only after both have completed, so the refresh end and the layout
        // update happen once per load.
        transform(observable)
                .compose(mView.bindToLifecycle())
                .subscribe(new ResponseDataObserver<HomePageModleEntry>(mView.getViewActivity()) {

                    @Override
                    public void onError(Throwable e) {
                        // A failure in either request ends the refresh and shows the empty screen.
                        // A BadNetException with code 400 also raises the API-sign warning.
                        e.printStackTrace();
                        mView.refreshComplete();
                        mView.showEmpty();
                        ToastUtil.showCustomizeToast(mView.getViewActivity(), "服务器君有点崩溃…");
                        if (e instanceof BadNetException && 400 == ((BadNetException) e).getCode()) {
                            AppUtil.warningApiSignFailed();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Runs only after both merged responses have been handled.
                        mView.refreshComplete();
                        mView.updateVLayout();
                    }

                    @Override
                    public void onResult(SparseArray<BaseResponse<?>> resultArray) {
                        WorkListEntity workRecommendListEntity;
                        // The recommendation request asks for three modules and the local one for
                        // five or six. A response with at most three entries is therefore taken as
                        // the recommendation response.
                        if (resultArray.size() <= 3) {// 推荐区模块的返回
                            // The job list is shown only when module 1166 has at least one result.
                            // Modules 1014 and 1167 come with it and may be null.
                            if ((workRecommendListEntity = getRespCast(resultArray.get(1166)))
                                    != null && CollectionUtil.isNotEmpty(workRecommendListEntity.getResults())) {
                                LocationResources localBP = getRespCast(resultArray.get(1014));
                                NewerInfoResp newComerBack = getRespCast(resultArray.get(1167));
                                mView.showJobList(workRecommendListEntity.getResults(), localBP, workRecommendListEntity.isEnd(), newComerBack);
                            } else {
                                mView.showEmptyJobList();
                            }
                        } else {

                            // Module 1124 supplies today's job list in every branch below.
                            WorkListEntity localJobRecommendListEntity =  getRespCast(resultArray.get(1124));
                            // 处理 今日行动可展示判断 begin
                            if(todayPlan.equals("2")) {
                                isTodayTimeOver = SPUtil.getBoolValue(mView.getViewActivity(), "qtsprf", "isTodayTimeOver", false);
                                if (!isTodayTimeOver) {// 如果 定时10分钟还没到
                                    todayStartTime = SPUtil.getLongValue(mView.getViewActivity(), "qtsprf", "todayStartTime", 0);
                                    // A start time of zero means the window has not begun. The
                                    // current time is stored, and this load still counts as open.
                                    if (todayStartTime == 0) {
                                        SPUtil.setLongValue(mView.getViewActivity(), "qtsprf", "todayStartTime", System.currentTimeMillis());
                                    } else {
                                        if ((System.currentTimeMillis() - todayStartTime) > (10 * 60 * 1000)) {
                                            isTodayTimeOver = true;
                                            SPUtil.setBoolValue(mView.getViewActivity(), "qtsprf", "isTodayTimeOver", true);
                                        }
                                    }
                                }
                            }
                            // 处理 今日行动可展示判断 end

                            if(!isTodayTimeOver
                                    && !todayPlan.equals("1")) {
                                // With the window open and a plan other than "1", today's jobs
                                // appear only when module 1124 has results. Plan "2" puts them and
                                // the 1200 cards into the header. Plan "3" shows the header
                                // without them and lists them separately. Any other plan value
                                // shows no header in this branch.
                                if (localJobRecommendListEntity != null
                                        && localJobRecommendListEntity.getResults() != null && localJobRecommendListEntity.getResults().size() > 0) {// 如果还能显示就显示

                                    // A missing module 1200 is replaced by an empty list, so
                                    // NewTodayData and showTodayJob always receive a list.
                                    List textPartJobCardDtos = getRespCast(resultArray.get(1200));
                                    if (textPartJobCardDtos==null){
                                        textPartJobCardDtos=new ArrayList<>();
                                    }
                                    if (todayPlan.equals("2")) {
                                        mView.showHead(getRespCast(resultArray.get(1077)),
                                                getRespCast(resultArray.get(1176)),
                                                new NewTodayData(textPartJobCardDtos, localJobRecommendListEntity.getResults()));
                                    } else if (todayPlan.equals("3")) {
                                        mView.showHead(getRespCast(resultArray.get(1077)),
                                                getRespCast(resultArray.get(1176)), null);
                                        mView.showTodayJob(localJobRecommendListEntity.getResults(), textPartJobCardDtos);
                                    }
                                } else {
                                    // With no jobs for today, the header is shown without today's
                                    // data.
                                    mView.showHead(getRespCast(resultArray.get(1077)),
                                            getRespCast(resultArray.get(1176)), null);
                                }

                                mView.showRes(getRespCast(resultArray.get(1078)));
                                mView.showNewRes(getRespCast(resultArray.get(1008)));
                            } else {
                                // When the window is closed or the plan is "1", the header never
                                // carries today's data. A non-empty 1124 list is still shown on
                                // its own, without the 1200 cards.
                                mView.showHead(getRespCast(resultArray.get(1077)),
                                        getRespCast(resultArray.get(1176)), null);
                                mView.showRes(getRespCast(resultArray.get(1078)));
                                mView.showNewRes(getRespCast(resultArray.get(1008)));

                                if(localJobRecommendListEntity != null
                                        && localJobRecommendListEntity.getResults() != null && localJobRecommendListEntity.getResults().size() > 0) {// 如果还能显示就显示
                                    mView.showTodayJob(localJobRecommendListEntity.getResults(), null);
                                }
                            }
                        }
                    }

                });


        // Independent of the merged requests. Its result is passed on whenever data is non-null,
        // even if the list inside it is null.
        transform(homeApi.getPerfectList(new HashMap<String, String>())).compose(mView.bindToLifecycle()).
                subscribe(new BaseObserver<BaseResponse<List<JumpEntity>>>(mView.getViewActivity()) {
                    @Override
                    public void onNext(BaseResponse<List<JumpEntity>> data) {
                        if (data != null) {
                            mView.showPerfectRes(data.getData());
                        }

                    }

                    // Completion of this request does nothing here. Only the merged requests end
                    // the refresh.
                    @Override
                    public void onComplete() {
                    }

                });
    }

    /**
     * 提交报名
     */
    @Override
    public void confirmDelivery(final int position, WorkDetailEntity workDetailEntity) {
        Map<String, String> params = new HashMap<>();
        // partJobId and partJobIds carry the same single id.
        params.put("partJobId", workDetailEntity.getPartJobId() + "");

        //上报曝光事件id
        if (ExposureManager.getInstance() != null && ExposureManager.getInstance().getBuilder() != null &&
                ExposureManager.getInstance().getBuilder().getStartPosition() != null
                && !TextUtils.isEmpty(ExposureManager.getInstance().getBuilder().getStartPosition().getEventId())) {
            params.put("eventId", ExposureManager.getInstance().getBuilder().getStartPosition().getEventId());
        }

        //兼容多个，目前只有一个
        params.put("partJobIds", workDetailEntity.getPartJobId() + "");
        params.put("virtualPartJobId", workDetailEntity.client_p_virtualJobId + "");
        Observable<Response<BaseResponse<ApplyResponseEntity>>> observable = homeApi.jobApply(params);
        observable.compose(mView.bindToLifecycle())
                .compose(new DefaultTransformer<Response<BaseResponse<ApplyResponseEntity>>, BaseResponse<ApplyResponseEntity>>(mView.getViewActivity()))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new ToastObserver<BaseResponse<ApplyResponseEntity>>(mView.getViewActivity()) {
                    @Override
                    public void onNext(BaseResponse<ApplyResponseEntity> response) {
                        // The view and the event bus hear of the success before the response body
                        // is read.
                        mView.onSignSuccess(position);
                        AppEventBus.getInstance().post(new PartJobEvent());
                        //打点
                        TraceUtil.uploadSignSuccessEvent(workDetailEntity);

                        ApplyResponseEntity dataEntity = response.getData();

                        //如果需要支付，则弹出付款弹框
                        dataEntity.setTips(response.getMsg());
                        applyResponse = dataEntity;
                        // 服务费兼容
                        boolean isFeeActivity = false;
                        DetailFeeEntity detailFeeEntity = workDetailEntity.jobFeeVO;

                        // rushStatus may be null. Only a value of 1 marks a fee activity.
                        if (detailFeeEntity!=null&&detailFeeEntity.getRushStatus()!=null){
                            isFeeActivity = detailFeeEntity.getRushStatus() == 1;
                        }

                        // The pay dialog needs all three conditions: a fee activity, the
                        // response's feeApply flag, and FEE_PAY_SWITCH equal to "1". In every
                        // other case the flow continues to the success page.
                        if (isFeeActivity && applyResponse.feeApply && AppConfig.FEE_PAY_SWITCH.equals("1")) {
                            String partJobApplyId = "";
                            // The apply id given to the dialog comes from the first returned job
                            // only. It stays an empty string when the list or its first entry is
                            // missing.
                            if (CollectionUtil.isNotEmpty(applyResponse.getPartJobList())) {
                                ApplyResponseEntity.PartJobList partJobList0 = applyResponse.getPartJobList().get(0);
                                if (partJobList0 != null) {
                                    partJobApplyId = partJobList0.getPartJobApplyId() + "";
                                }
                            }
                            mView.showPayDialog(workDetailEntity, partJobApplyId, applyResponse);
                        } else {
                            //否则跳转到对应的报名成功页
                            jumpToSuccess(applyResponse, workDetailEntity.getPartJobId());
                        }
                    }

                    @Override
                    public void onComplete() {
                        mView.hideProgress();
                    }

                    // Business and blacklist errors show the server message in a toast. Other
                    // errors only record e.getMessage() in the failure trace. Progress is hidden
                    // in every case.
                    @Override
                    public void onError(Throwable e) {
                        String message;
                        if (e instanceof BusinessException) {
                            message = ((BusinessException) e).getMsg();
                            ToastUtil.showShortStr(message);
                        } else if (e instanceof BlackListException) {
                            message = ((BlackListException) e).getMsg();
                            ToastUtil.showShortStr(message);
                        } else {
                            message = e.getMessage();
                        }
                        TraceUtil.signInFailedTrace(workDetailEntity.getPartJobId(), message);
                        mView.hideProgress();
                    }
                });
    }

    /**
     * Latest successful apply response, set in confirmDelivery before the pay or success step.
     */
    public ApplyResponseEntity applyResponse;
    /**
     * Job being applied for. getApplyValidateState sets it, and jumpToSuccess reads it for the
     * success page extras, so that method depends on validation having run first.
     */
    public WorkDetailEntity workDetail;

    /**
     * 跳转到主兼职的报名成功页
     */
    @Override
    public void jumpToSuccess(ApplyResponseEntity applyResponse, long partJobId) {
        if (applyResponse != null) {
            if (applyResponse.getPartJobList() != null && applyResponse.getPartJobList().size() > 0) {
                for (ApplyResponseEntity.PartJobList partJob : applyResponse.getPartJobList()) {
                    // A null entry ends the search, so no job after it can match.
                    if (partJob == null) break;
                    // Both ids are turned into strings before comparing, so they match by value
                    // whatever numeric type the entity uses.
                    if ((partJobId + "").equals(String.valueOf(partJob.getPartJobId()))) {
                        ArouterNavigator.newInstance("/jobs/sign_success")
                                .withSerializable("applyResponse", applyResponse)
                                .withLong("mainPartJobId", partJob.getPartJobId())
                                .withLong("mainPartJobApplyId", partJob.getPartJobApplyId())
                                .withInt("jobLineType", workDetail.getJobLineType())
                                .withInt("classId", workDetail.getClassId())
                                .withString("companyLogo", workDetail.getCompany() == null ? "" : workDetail.getCompany().getLogo())
                                .withString("companyName", workDetail.getCompany() == null ? "" : workDetail.getCompany().getName())
                                .navigation(mView.getViewActivity(), 102);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 获取是否活动
     */
    @Override
    public void getActivityPopStatus() {
        GeneralModule generalModule = new GeneralModule();
        generalModule.addModule(1089);
        // retryCount is a field shared across calls, so it is reset here. Without the reset, a
        // later call would start with fewer retries left.
        retryCount = 0;
        transform(homeApi.getModuleList(generalModule.getModuleJsonData()))
                .compose(mView.bindToLifecycle())
                .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
                        return throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                                //重试次数小于最大次数时，做重试请求操作
                                if (retryCount < maxRetryCount) {
                                    retryCount++;
                                    //每次延长的时间都会比之前多1000毫秒
                                    retryDelay = 1000 + retryCount * 1000;
                                    // Emitting any item after the delay makes retryWhen subscribe
                                    // to the request again.
                                    return Observable.just(1).delay(retryDelay, TimeUnit.MILLISECONDS);
                                } else {
                                    return Observable.error(new Throwable("重试次数已超过设置次数 = " + retryCount + "，即 不再重试"));
                                }
                            }
                        });
                    }
                })
                .subscribe(new ResponseDataObserver<HomePageModleEntry>(mView.getViewActivity()) {
                    @Override
                    public void onResult(SparseArray<BaseResponse<?>> resultArray) {
                        List dialogBannerBeanPopList = getRespCast(resultArray.get(1089));
                        // The popup list is passed on even when module 1089 is missing, so the
                        // view may receive null.
                        mView.showActivityPop(dialogBannerBeanPopList);
                    }

                    // Errors, including the final one after all retries, reach the view as no
                    // callback at all.
                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * 获取是否是新人
     */
    @Override
    public void getIsNewer() {
        // Not bound to the view lifecycle. The view always gets onIsNewer: with the NewComer data,
        // or with null when the response has no data or the request fails.
        HashMap<String, String> params = new HashMap<>();
        transform(homeApi.getNewComer(params))
                .subscribe(new BaseObserver<BaseResponse<NewComer>>(mView.getViewActivity()) {
                    @Override
                    public void onNext(BaseResponse<NewComer> response) {
                        if (response.getData() != null) {
                            mView.onIsNewer(response.getData());
                        } else {
                            mView.onIsNewer(null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (mView != null) {
                            mView.onIsNewer(null);
                        }
                    }
                });
    }

    @Override
    public void getCashSubsidyInfo() {
        // Success requires an attached activity, a non-null response and a success flag. Every
        // other outcome, including a request error, calls onGetCashSubsidyInfoFailed.
        HashMap<String, String> params = new HashMap<>();
        transform(homeApi.getCashSubsidyInfo(params)).subscribe(new BaseObserver<BaseResponse<CashSubsidyInfoEntity>>(mView.getViewActivity()) {
            @Override
            public void onNext(BaseResponse<CashSubsidyInfoEntity> response) {
                if (mView.getViewActivity() != null && response != null && response.getSuccess()) {
                    mView.onGetCashSubsidyInfoSuccess(response.getData());
                } else {
                    if (mView != null) {
                        mView.onGetCashSubsidyInfoFailed();
                    }
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (mView != null) {
                    mView.onGetCashSubsidyInfoFailed();
                }
            }
        });
    }

    /**
     * 获取确认弹框信息
     */
    @Override
    public void getConfirmPopInfo() {
        // Requests module 1130 with id "4" through a fresh HomeApi. The resulting map reaches the
        // view only when it has entries; otherwise the view gets no call.
        GeneralModule generalModule = new GeneralModule();

        HashMap<String, String> param = new HashMap<>();
        param.put("id", "4");
        generalModule.addModule(1130, param);
        ApiFactory.create(HomeApi.class).getModuleList(generalModule.getModuleJsonData())
                .compose(new DefaultTransformer<Response<BaseResponse<List<HomePageModleEntry>>>, BaseResponse<List<HomePageModleEntry>>>(mView.getViewActivity()))
                .compose(mView.bindToLifecycle())
                .subscribe(new ResponseDataObserver<HomePageModleEntry>(mView.getViewActivity()) {
                    @Override
                    public void onResult(SparseArray<BaseResponse<?>> resultArray) {
                        Map data = BasePresenter.getRespCast(resultArray.get(1130));
                        if (data != null && data.size() > 0) {
                            mView.confirmPopInfoBack(data);
                        }


                    }
                });
    }

    @Override
    public void performRecommendJob() {
        boolean userGuardOff = JobsConfigUtil.isHidden(mView.getViewActivity(), 9);
        // The request runs only when config switch 9 is not hidden and the recommend-job popup has
        // not been shown yet. This method does not mark the popup as shown.
        if (!userGuardOff && !SPUtil.isRecommendJobShowed(mView.getViewActivity())) {
            GeneralModule generalModule = new GeneralModule();

            Map<String, String> loadParams = new HashMap<>();
            // Page type 5 with positions 2005 and 1002 is sent for module 1124 here, unlike page
            // type 4 with first position 1001 on the home screen.
            loadParams.put("pageType", String.valueOf(5));
            loadParams.put("positionIdFir", String.valueOf(2005));// 一级广告位
            loadParams.put("positionIdSec", String.valueOf(1002));// 二级广告位
            generalModule.addModule(1124, loadParams);

            //发起请求
            ApiFactory.create(HomeApi.class).getModuleList(generalModule.getModuleJsonData())
                    .compose(new DefaultTransformer<Response<BaseResponse<List<HomePageModleEntry>>>, BaseResponse<List<HomePageModleEntry>>>(mView.getViewActivity()))
                    .compose(mView.bindToLifecycle())
                    .subscribe(new ResponseDataObserver<HomePageModleEntry>(mView.getViewActivity()) {
                        @Override
                        public void onResult(SparseArray<BaseResponse<?>> resultArray) {
                            WorkListEntity workListEntity;
                            if (null != (workListEntity = getRespCast(resultArray.get(1124)))) {
                                if (workListEntity.getResults() != null && workListEntity.getResults().size() > 0) {
                                    // Shown only for a non-empty list. A missing module or an
                                    // empty list leads to no view call.
                                    mView.showRecommendJob(workListEntity.getResults());
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void getTuiaGameCenterUrl() {
        // Builds a separate Retrofit client. Its base URL comes from the UserHost config key, with
        // HostConstants.DEFAULT_HOST as the fallback.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ConfigCenter.getValue("UserHost", HostConstants.DEFAULT_HOST))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HomeApi api = retrofit.create(HomeApi.class);
        // The app key and slot id come from ApiParamConstants. The request runs on the io
        // scheduler and its result is delivered on the main thread.
        api.getMetTuiaGameCenter(ApiParamConstants.TUIA_APP_KEY, ApiParamConstants.TUIA_SLOT_ID).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                compose(mView.bindToLifecycle()).
                subscribe(tuiAGameCenterRespResponse -> {
                    // The web page opens only when the body carries a non-empty activity URL. The
                    // user id is added to it as an extra query parameter, and errors are only
                    // printed.
                    if (tuiAGameCenterRespResponse != null && tuiAGameCenterRespResponse.body().getData() != null &&
                            !StringUtil.isEmpty(tuiAGameCenterRespResponse.body().getData().getActivityUrl())) {
                        String url = tuiAGameCenterRespResponse.body().getData().getActivityUrl() + "&userId=" + DBUtil.getUserId(mView.getViewActivity());
                        ArouterNavigator.newInstance("/common/baseweb")
                                .withString("prdUrl", url)
                                .navigation();
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * 获取bossid
     */
    @Override
    public void getBossAccountIdId(String partJobId, int holdPosition) {
        //创建模块数据
        GeneralModule generalModule = new GeneralModule();

        //兼职详情基本信息
        Map<String, String> params = new HashMap<>();
        params.put("partJobId", partJobId);
        params.put("clickList", "common");
        if (ExposureManager.getInstance() != null && ExposureManager.getInstance().getBuilder() != null &&
                ExposureManager.getInstance().getBuilder().getStartPosition() != null
                && !TextUtils.isEmpty(ExposureManager.getInstance().getBuilder().getStartPosition().getEventId())) {
            params.put("positionId", ExposureManager.getInstance().getBuilder().getStartPosition().getEventId());
        }
        generalModule.addModule(1063, params);

        //是否立即报名开关打开
        Map<String, String> applyParams = new HashMap<>();
        applyParams.put("partJobId", partJobId);
        generalModule.addModule(1178, applyParams);

        // Progress is shown before the request. This presenter hides it only when the detail is
        // missing or the request fails; on success that is left to the view callback.
        mView.showProgress();

        /* 发起聚合请求 */
        transform(homeApi.getModuleList(generalModule.getModuleJsonData()))
                .compose(mView.bindToLifecycle())
                .subscribe(new ResponseDataObserver<HomePageModleEntry>(mView.getViewActivity()) {

                    @Override
                    public void onResult(SparseArray<BaseResponse<?>> resultArray) {
                        WorkDetailEntity workDetailEntity;
                        if (null != (workDetailEntity = getRespCast(resultArray.get(1063)))) {
                            ApplySwitchEntity applySwitchEntity = getRespCast(resultArray.get(1178));
                            // A missing switch module is replaced by a default ApplySwitchEntity,
                            // so the view never receives null for it.
                            if (applySwitchEntity == null) {
                                applySwitchEntity = new ApplySwitchEntity();
                            }
                            mView.workDetailDataBack(workDetailEntity, applySwitchEntity, holdPosition);
                        } else {
                            mView.hideProgress();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.hideProgress();
                    }

                    @Override
                    public void onComplete() {
                    }
                });


    }

    /**
     * 获取兼职详情
     */
    @Override
    public void getWorkDetail(long partJobId, int holdPosition) {
        //创建模块数据
        GeneralModule generalModule = new GeneralModule();

        //兼职详情基本信息
        Map<String, String> params = new HashMap<>();
        params.put("partJobId", "" + partJobId);
        params.put("clickList", "common");
        if (ExposureManager.getInstance() != null && ExposureManager.getInstance().getBuilder() != null &&
                ExposureManager.getInstance().getBuilder().getStartPosition() != null
                && !TextUtils.isEmpty(ExposureManager.getInstance().getBuilder().getStartPosition().getEventId())) {
            params.put("positionId", ExposureManager.getInstance().getBuilder().getStartPosition().getEventId());
        }
        generalModule.addModule(1063, params);

        //是否立即报名开关打开
        Map<String, String> applyParams = new HashMap<>();
        applyParams.put("partJobId", partJobId + "");
        generalModule.addModule(1178, applyParams);

        if (mView != null) {
            mView.showProgress();
        }

        /* 发起聚合请求 */
        ApiFactory.create(HomeApi.class).getModuleList(generalModule.getModuleJsonData())
                .compose(new DefaultTransformer<Response<BaseResponse<List<HomePageModleEntry>>>, BaseResponse<List<HomePageModleEntry>>>(mView.getViewActivity()))
                .compose(mView.bindToLifecycle())
                .subscribe(new ResponseDataObserver<HomePageModleEntry>(mView.getViewActivity()) {

                    @Override
                    public void onResult(SparseArray<BaseResponse<?>> resultArray) {
                        WorkDetailEntity workDetailEntity;
                        if (null != (workDetailEntity = getRespCast(resultArray.get(1063)))) {
                            ApplySwitchEntity applySwitchEntity = getRespCast(resultArray.get(1178));
                            if (applySwitchEntity == null) {
                                applySwitchEntity = new ApplySwitchEntity();
                            }
                            mView.workDetailDataBack(workDetailEntity, applySwitchEntity, holdPosition);
                        } else {
                            mView.hideProgress();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (mView != null) {
                            mView.hideProgress();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void saveUserProtocol(String userAgreementIds) {
        ApiFactory.create(HomeApi.class).
                saveUserProtocol(userAgreementIds).
                compose(new DefaultTransformer<Response<BaseResponse<Boolean>>, BaseResponse<Boolean>>(mView.getViewActivity())).
                compose(mView.bindToLifecycle())
                .subscribe();
    }

    /**
     * 获取报名用户协议
     */
    @Override
    public void getSignInProtocol(WorkDetailEntity workDetailEntity, int position) {
        ApiFactory.create(HomeApi.class).getUserAgreementInfo("2",
                workDetailEntity.getCompany().getOrganizationId())
                .compose(new DefaultTransformer<Response<BaseResponse<SignInProtocolEntity>>, BaseResponse<SignInProtocolEntity>>(mView.getViewActivity()))
                .compose(mView.bindToLifecycle())
                .subscribe(new ToastObserver<BaseResponse<SignInProtocolEntity>>(mView.getViewActivity()) {

                    @Override
                    public void onComplete() {
                        mView.hideProgress();
                    }

                    @Override
                    public void onNext(@NonNull BaseResponse<SignInProtocolEntity> response) {
                        if (response.getData() != null) {
                            mView.onSignInProtocol(response.getData(), workDetailEntity, position);
                        }
                    }
                });
    }

    /**
     * 报名
     */
    @Override
    public void getApplyValidateState(int position, WorkDetailEntity workDetailEntity) {
        // First step of applying: stores workDetail, shows progress on subscribe and calls the
        // validate endpoint. A passing check continues straight into confirmDelivery.
        workDetail = workDetailEntity;

        //兼容报名多个
        String partJobIds = workDetailEntity.getPartJobId() + "";
        Map<String, String> params = new HashMap<>();
        params.put("partJobId", workDetailEntity.getPartJobId() + "");
        params.put("partJobIds", partJobIds);
        homeApi.applyJobAppValidate(params)
                .compose(new DefaultTransformer<Response<BaseResponse<ApplyResponseParam>>, BaseResponse<ApplyResponseParam>>(mView.getViewActivity()) {
                    // Only a missing code counts as an error here. Business failures therefore
                    // arrive in onNext and are handled below instead of in the transformer.
                    @Override
                    public boolean isErrorResponse(Integer code, String msg, Boolean success) {
                        //屏蔽掉此次自定义了的
                        return code == null;
                    }
                })
                .compose(mView.bindToLifecycle())
                .doOnSubscribe(disposable -> mView.showProgress())
                .subscribe(new ToastObserver<BaseResponse<ApplyResponseParam>>(mView.getViewActivity()) {

                    @Override
                    public void onNext(BaseResponse<ApplyResponseParam> response) {
                        if (response != null) {
                            if (response.getSuccess()) {
                                ApplyResponseParam data = response.getData();
                                // A remaining count of -1 shows no toast. Any other value, e.g. 2,
                                // is shown through the remaining_apply_count string.
                                if (data != null && data.getRemainingApplyCount() != -1) {
                                    ToastUtil.showShortStr(String.format(mView.getViewActivity().getResources().getString(R.string.remaining_apply_count), String.valueOf(data.getRemainingApplyCount())));
                                }
                                // Progress stays visible here; confirmDelivery hides it when the
                                // apply request finishes.
                                confirmDelivery(position, workDetailEntity);
                            } else {
                                // Code 4064 opens the profile edit page with the job detail and
                                // the validation data. It uses position as the request code and
                                // asks that page to continue to the success page.
                                if (response.getCode() == 4064) {
                                    ToastUtil.showShortStr("请先完善基本信息");
                                    ApplyResponseParam data = response.getData();

                                    /* 使用路由得传 序列化对象 */
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("detail", workDetailEntity);
                                    bundle.putSerializable("info", data);
                                    bundle.putBoolean("isJumpToSuccessPage", true);
                                    ArouterNavigator.newInstance("/jobs/register_edit")
                                            .withBundle(bundle)
                                            .navigation(mView.getViewActivity(), position);
                                } else {
                                    ToastUtil.showShortStr(response.getMsg());
                                }
                                mView.hideProgress();
                            }
                        } else {
                            mView.hideProgress();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        //当点击报名时，请求校验接口中，屏蔽了API错误，只出现一次错误消息
                        super.onError(e);
                        mView.hideProgress();
                    }
                });
    }

    /*① 获取优质岗位数据*/
    @Override
    public void fetchPerfectDetail(long id) {
        // Loads a perfect-job detail by id through composeRequest and loadingDialog. The popup is
        // shown only when data is present.
        Map<String, String> map = new HashMap<>();
        map.put("id", id + "");
        composeRequest(homeApi.getPerfectJobDetail(map))
                .compose(loadingDialog())
                .subscribe(new ToastObserver<BaseResponse<PerfectJobDetailResp>>(mView.getViewActivity()) {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(BaseResponse<PerfectJobDetailResp> response) {
                        if (response.getData() != null) {
                            mView.showPerfectDetailPop(response.getData());
                        }
                    }
                });
    }
    /**
     * Copies the returned string to the clipboard when it is not empty. Nothing is passed to the
     * view.
     */
    @Override
    public void performTaoCMD() {
        transform(homeApi.getTaoCMD(new HashMap<String, String>())).
                subscribe(new BaseObserver<BaseResponse<String>>(mView.getViewActivity()) {
                    @Override
                    public void onNext(BaseResponse<String> response) {
                        if (response != null && !StringUtil.isEmpty(response.getData())) {
                            ClipboardUtil.copyToCutBoard(mView.getViewActivity(), response.getData());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Applies DefaultTransformer with the view's activity, turning a stream of Response<R> into a
     * stream of R. Most requests in this class pass through it before lifecycle binding.
     */
    public <R> Observable<R> transform(Observable<Response<R>> observable) {
        return observable.compose(new DefaultTransformer<>(mView.getViewActivity()));
    }


    public void destroy() {
        // Disposes the composite only once. A disposed CompositeDisposable also disposes anything
        // added to it later.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
