/*
 * Acts as the presenter for the job screen: each public method builds a string parameter map,
 * sends it through HomeApi wrapped in DefaultTransformer (and usually the view's lifecycle
 * binding), then passes the parsed result to the view. Multi-module requests use GeneralModule,
 * and their answers come back as a SparseArray keyed by module id. Sign-up runs in order:
 * getApplyValidateState, then confirmDelivery, then either the pay dialog or jumpToSuccess.
 * Several fields hold state across calls: workDetail is written during validation and read during
 * navigation, hintList caches hot searches, and retryCount carries the retry budget of
 * getActivityPopStatus.
 */
package jobs.apply.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.obdatix.common.amodularization.entity.GeneralModule;
import com.obdatix.common.amodularization.observer.ResponseDataObserver;
import com.obdatix.common.entity.ApplyResponseEntity;
import com.obdatix.common.entity.ApplyResponseParam;
import com.obdatix.common.entity.ApplySwitchEntity;
import com.obdatix.common.entity.CashSubsidyInfoEntity;
import com.obdatix.common.entity.DetailFeeEntity;
import com.obdatix.common.entity.HintDefaultEntity;
import com.obdatix.common.entity.ModuleEntry;
import com.obdatix.common.entity.ModuleParams;
import com.obdatix.common.entity.TabConfigResp;
import com.obdatix.common.entity.WorkDetailEntity;
import com.galrarel.customer.featured.entity.WorkListEntity;
import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.common.util.AppUtil;
import com.obdatix.common.util.SPUtil;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.homepage.amodularization.entity.HomePageModleEntry;
import com.obdatix.customer.jobs.job.entity.NewComer;
import com.obdatix.customer.jobs.job.entity.SignInProtocolEntity;
import com.obdatix.disciplehttp.exception.BadNetException;
import com.obdatix.disciplehttp.exception.BlackListException;
import com.obdatix.disciplehttp.exception.BusinessException;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.BaseObserver;
import com.obdatix.disciplehttp.subscribe.ToastObserver;

import lib.app.common.AppConfig;
import core.lib.base.mvp.BasePresenter;
import app.core.common.config.JobsConfigUtil;
import app.client.common.observer.ModuleEntryObserver;
import app.work.apply.ClipboardUtil;
import app.work.apply.CollectionUtil;
import app.work.apply.StringUtil;
import app.work.apply.ToastUtil;
import app.work.apply.TraceUtil;
import app.client.customer.jobs.job.contract.JobContract;
import app.base.jobs.job.detail.event.PartJobEvent;
import app.client.customer.jobs.job.service.HomeApi;
import app.work.lib.route.nav.impl.ArouterNavigator;
import core.http.ApiFactory;
import app.base.bus.AppEventBus;
import tracker.event.ExposureManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

/**
 * 岗位模块的P层
 */
public class ApplyPresenter extends BasePresenter<JobContract.JobContractView> implements JobContract.JobContractPresenter {
    /**
     * Created once in the constructor and used by most requests; performRecommendJob,
     * getConfirmPopInfo, getSignInProtocol and saveUserProtocol build their own HomeApi instance
     * instead.
     */
    public HomeApi service;
    /**
     * Written by getApplyValidateState before sign-up starts, and later read by jumpToSuccess for
     * the line type, class id and company extras of the success route.
     */
    public WorkDetailEntity workDetail;
    /**
     * Holds the latest sign-up result, assigned in confirmDelivery's onNext just before the pay
     * dialog or success-page decision reads it.
     */
    public ApplyResponseEntity applyResponse;
    //热门搜索
    public List<HintDefaultEntity> hintList;
    //记录重复请求次数
    public int retryCount = 0;
    //重试的数
    public int maxRetryCount = 3;
    //重连间隔时间，会叠加次数
    public int retryDelay = 0;

    /**
     * The view must already be set through super before the service is created, because every
     * request later calls mView.getViewActivity().
     */
    public ApplyPresenter(JobContract.JobContractView view) {
        super(view);
        service = ApiFactory.create(HomeApi.class);
    }

    /**
     * Turns a raw Retrofit Response stream into its body type by composing DefaultTransformer
     * bound to the current activity, so callers must only use it while the view still has an
     * activity.
     */
    public <R> Observable<R> applyDefaultTransform(final Observable<Response<R>> upstream) {
        return upstream.compose(new DefaultTransformer<>(mView.getViewActivity()));
    }

    /**
     * Sends modules 1078, 1169 and 1176 in one request, so a single network failure takes down all
     * three results together and onError shows the empty state.
     */
    private void loadHomeModules() {
        GeneralModule module = new GeneralModule();
        module.addModule(1078);

        Map<String, String> paramDefault = new HashMap<>();
        // The city id is turned into text by string concatenation because module parameters are a
        // String-to-String map.
        paramDefault.put("actualTownId", "" + SPUtil.getLocationCityId(mView.getViewActivity()));
        module.addModule(1169, paramDefault);
        module.addModule(1176);

        // The transformer is applied first and the lifecycle binding second, so the subscription
        // is disposed when the view's lifecycle ends.
        applyDefaultTransform(service.getModuleList(module.getModuleJsonData()))
                .compose(((JobContract.JobContractView) mView).bindToLifecycle())
                .subscribe(new ResponseDataObserver<HomePageModleEntry>(mView.getViewActivity()) {
                    @Override
                    public void onResult(@NonNull SparseArray<BaseResponse<?>> responses) {
                        // Each payload is cast to the type expected for its module id; if the
                        // server returns a different type for 1078 or 1176, the cast throws a
                        // ClassCastException.
                        mView.showRes((List) BasePresenter.getRespCast(responses.get(1078)), (JumpEntity) BasePresenter.getRespCast(responses.get(1176)));
                        // Module 1169 supplies the tab configuration, read from the same response
                        // array.
                        TabConfigResp mTabConfigResp = (TabConfigResp) BasePresenter.getRespCast(responses.get(1169));
                        // showTab is called only when the config exists and its tabConfig list is
                        // non-empty; otherwise the view is never asked to change its tabs.
                        if (null != mTabConfigResp && CollectionUtil.isNotEmpty(mTabConfigResp.tabConfig))
                            mView.showTab(mTabConfigResp.tabConfig);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every failure stops the refresh indicator, shows the empty state and
                        // shows a generic toast, whatever kind of error it is.
                        e.printStackTrace();
                        mView.refreshComplete();
                        mView.showEmpty();
                        ToastUtil.showCustomizeToast(mView.getViewActivity(), "服务器君有点崩溃…");
                        // Only a BadNetException carrying code 400 additionally triggers the
                        // API-signature warning; other codes and other exception types get just
                        // the toast.
                        if(e instanceof BadNetException){
                            if(400 == ((BadNetException) e).getCode()){
                                AppUtil.warningApiSignFailed();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Stopping the refresh here as well as in onError makes sure both ways the
                        // stream can end clear the pull-to-refresh indicator.
                        super.onComplete();
                        mView.refreshComplete();
                    }
                });
    }

    //热门搜索
    private void loadHotHints() {
        // Hot hints are fetched only once per presenter; after a successful load, later
        // performHomeInfo calls skip this. A failed load leaves hintList null, so the next call
        // tries again.
        if (hintList != null) {
            return;
        }

        Map<String, String> defaultParams = new HashMap<>();
        // The request sends an empty parameter map, and map unwraps the BaseResponse so that
        // onNext receives the list itself.
        applyDefaultTransform(service.requestHintHot(defaultParams))
                .compose(((JobContract.JobContractView) mView).bindToLifecycle())
                .map(BaseResponse::getData)
                .subscribe(new BaseObserver<List<HintDefaultEntity>>(mView.getViewActivity()) {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(@NonNull List<HintDefaultEntity> hintList1) {
                        // The result is cached in the field before the view is given it, which is
                        // what lets the early return above work on later calls.
                        hintList = hintList1;
                        mView.setSearches(hintList);
                    }
                });
    }

    @Override
    public void performHomeInfo() {
        // Returns before doing anything when the view has no activity, because both loaders need
        // it for their transformer and their parameters.
        if (mView.getViewActivity() == null) {
            return;
        }

        // The two loaders subscribe independently and are not ordered; hints may arrive before or
        // after the modules.
        loadHomeModules();
        loadHotHints();
    }

    @Override
    public void performRecommendJob() {
        // Returns at once when JobsConfigUtil reports entry 9 as hidden, or when the
        // shared-preferences flag says the recommendation was already shown.
        if (JobsConfigUtil.isHidden(mView.getViewActivity(), 9)) return;
        if (SPUtil.isRecommendJobShowed(mView.getViewActivity())) {
            return;
        }
        GeneralModule module = new GeneralModule();
        Map<String, String> paramJob = new HashMap<>();
        // Fixed values make up the module 1124 request: page type 5 and two position ids, each
        // turned into a string.
        paramJob.put("pageType", String.valueOf(5));
        paramJob.put("positionIdFir", String.valueOf(2005L));
        paramJob.put("positionIdSec", String.valueOf(1002L));
        module.addModule(1124, paramJob);
         // Uses a new HomeApi instance and composes DefaultTransformer directly, in the same order
         // applyDefaultTransform would.
         ApiFactory.create(HomeApi.class).getModuleList(module.getModuleJsonData())
                .compose( new DefaultTransformer<>(mView.getViewActivity()))
                .compose(((JobContract.JobContractView) mView).bindToLifecycle())
                .subscribe(new ResponseDataObserver<HomePageModleEntry>(mView.getViewActivity()) {
                    @Override
                    public void onResult(@NonNull SparseArray<BaseResponse<?>> dataResp) {
                        WorkListEntity jobResp = (WorkListEntity) BasePresenter.getRespCast(dataResp.get(1124));
                        // The view is called only for a non-null response that has a non-empty
                        // results list; an empty or missing list shows nothing, and an error is
                        // left to ResponseDataObserver.
                        if (jobResp != null && jobResp.getResults() != null && jobResp.getResults().size() > 0) {
                                mView.showRecommendJob(jobResp.getResults());
                            }
                    }

                });


    }

    @Override
    public void getJob(final int position, final int pageNum, final int moduleId, String labelIds, final String callbackToken) {
        // Builds one module request for the caller's moduleId: labelIds is passed through as is
        // (HashMap accepts null), sort rule "1", the given page number, a page size fixed at 20
        // and the location city.
        ModuleParams params = new ModuleParams();

        Map<String, String> paramJob = new HashMap<>();
        paramJob.put("labelIds", labelIds);
        paramJob.put("sortRules", "1");
        paramJob.put("pageNum", "" + pageNum);
        paramJob.put("pageSize", "20");
        paramJob.put("actualTownId", "" + SPUtil.getLocationCityId(mView.getViewActivity()));

        // callbackToken is sent only when it is non-empty, so first-page calls can leave it null.
        if (!TextUtils.isEmpty(callbackToken)) {
            paramJob.put("callbackToken", callbackToken);
        }

        params.addModule(moduleId, paramJob);

        applyDefaultTransform(service.getModuleInfo(params.getModuleData()))
                .compose(((JobContract.JobContractView) mView).bindToLifecycle())
                .subscribe(new ModuleEntryObserver() {
                    @Override
                    public void onResult(@NonNull SparseArray<ModuleEntry> datas) {
                        // The entry is looked up with the same moduleId that was requested, and
                        // position is passed back so the view knows which list to fill.
                        mView.showJob(datas.get(moduleId), position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only a first-page failure switches to the empty state; a failure while
                        // loading a later page leaves the rows already shown in place.
                        if (pageNum == 1) {
                            mView.showEmpty();
                        }
                    }
                });
    }

    //兼职报名
    @Override
    public void confirmDelivery(final int position, final WorkDetailEntity detail) {
        // The same job id is sent twice, as partJobId and as the single-element partJobIds.
        Map<String, String> params = new HashMap<>();
        params.put("partJobId", "" + detail.getPartJobId());

        ExposureManager exposureInstance = ExposureManager.getInstance();
        // eventId is added only when the whole exposure chain (manager, builder, start position)
        // exists and its event id is non-empty.
        if (exposureInstance != null && exposureInstance.getBuilder() != null && exposureInstance.getBuilder().getStartPosition() != null && !TextUtils.isEmpty(exposureInstance.getBuilder().getStartPosition().getEventId())) {
            params.put("eventId", exposureInstance.getBuilder().getStartPosition().getEventId());
        }
        params.put("partJobIds", "" + detail.getPartJobId());
        // String.valueOf turns the virtual job id into text, so a null object value would be sent
        // as "null".
        params.put("virtualPartJobId", String.valueOf(detail.client_p_virtualJobId));
        // Here the lifecycle binding is composed before DefaultTransformer, which is the reverse
        // of the order applyDefaultTransform uses.
        service.jobApply(params)
                .compose(((JobContract.JobContractView) mView).bindToLifecycle())
                .compose(new DefaultTransformer<>(mView.getViewActivity()))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new ToastObserver<BaseResponse<ApplyResponseEntity>>(mView.getViewActivity()) {
                    @Override
                    public void onNext(BaseResponse<ApplyResponseEntity> dataResp) {
                        // On success the view is told about the row first, then a PartJobEvent is
                        // broadcast on the app event bus and the sign-success trace is uploaded.
                        mView.onSignSuccess(position);
                        AppEventBus.getInstance().post(new PartJobEvent(detail.getPartJobId()));

                        TraceUtil.uploadSignSuccessEvent(detail);

                        ApplyResponseEntity resp = dataResp.getData();
                        // The server message is copied into the entity's tips, so the success page
                        // or pay dialog can show it.
                        resp.setTips(dataResp.getMsg());

                        boolean rushStatus = false;//是否加急

                        applyResponse = resp;
                        DetailFeeEntity jobFeeVo = detail.jobFeeVO;
                        // Rush status is true only when the fee object and its status both exist
                        // and the status equals 1; a null fee or a null status counts as not
                        // rushed.
                        if (jobFeeVo != null && jobFeeVo.getRushStatus() != null) {
                            rushStatus = jobFeeVo.getRushStatus() == 1;
                        }
                        // The pay dialog needs all three conditions. For example, rush status 1,
                        // feeApply true and taskPopup "1" opens the dialog; if any one fails, for
                        // example feeApply false, the flow goes to jumpToSuccess instead.
                        if (rushStatus && applyResponse.feeApply && AppConfig.taskPopup.equals("1")) {
                            String partJobApplyID = "";
                            // The apply id comes only from the first entry of the part-job list;
                            // if the list is empty or that entry is null, the dialog gets an empty
                            // string.
                            if (CollectionUtil.isNotEmpty(applyResponse.getPartJobList())) {
                                ApplyResponseEntity.PartJobList partJob = applyResponse.getPartJobList().get(0);
                                if (null!=partJob) {
                                    partJobApplyID = String.valueOf(partJob.getPartJobApplyId());
                                }
                            }
                            mView.showPayDialog(detail,partJobApplyID, applyResponse);
                        } else {
                            jumpToSuccess(applyResponse, detail.getPartJobId());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Business and blacklist errors show the server message as a toast. Any
                        // other error shows no toast here and uses getMessage for the trace. Every
                        // error is traced and hides the progress.
                        String errMsg = e.getMessage();
                        if (e instanceof BusinessException) {
                            errMsg = ((BusinessException) e).getMsg();
                            ToastUtil.showShortStr(errMsg);
                        } else if (e instanceof BlackListException) {
                            errMsg = ((BlackListException) e).getMsg();
                            ToastUtil.showShortStr(errMsg);
                        }
                        TraceUtil.signInFailedTrace(detail.getPartJobId(), errMsg);
                        mView.hideProgress();
                    }

                    @Override
                    public void onComplete() {
                        // Completion also hides the progress that getApplyValidateState showed
                        // when it subscribed.
                        mView.hideProgress();
                    }
                });
    }

    //活动弹窗
    @Override
    public void getActivityPopStatus() {
        // Requests module 1089 alone, with automatic retries added before subscribing.
        GeneralModule module = new GeneralModule();
        module.addModule(1089);
        applyDefaultTransform(service.getModuleList(module.getModuleJsonData()))
                .compose(((JobContract.JobContractView) mView).bindToLifecycle())
                .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(final Observable<Throwable> errorObservable) throws Exception {
                        return errorObservable
                                .flatMap(new Function<Throwable, ObservableSource<?>>() {
                                    @Override
                                    public ObservableSource<?> apply(Throwable throwable) throws Exception {
                                        // retryCount is a field and is not reset in this method,
                                        // so the three retries are shared by every call of
                                        // getActivityPopStatus on this presenter.
                                        if (retryCount < maxRetryCount) {
                                            retryCount++;
                                            retryDelay = 1000 + retryCount * 1000;
                                            return Observable
                                                    .just(1)
                                                    .delay(retryDelay, TimeUnit.MILLISECONDS);
                                        }
                                        // Max retries hit. Just pass the error along.
                                        return Observable
                                                .error(new Throwable("重试次数已超过设置次数 = " + retryCount + "，即 不再重试"));
                                    }
                                });
                    }
                })
                .subscribe(new ResponseDataObserver<HomePageModleEntry>(mView.getViewActivity()) {
                    @Override
                    public void onResult(@NonNull SparseArray<BaseResponse<?>> respSparseArray) {
                        // The popup list is passed on as a raw List without a null or emptiness
                        // check, so the view must handle both.
                        List activityPopBeanList = (List) BasePresenter.getRespCast(respSparseArray.get(1089));
                        mView.showActivityPop(activityPopBeanList);
                    }

                    // Errors are swallowed without calling super, so a failure shows no toast and
                    // simply shows no popup.
                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    //报名前校验报名状态
    @Override
    public void getApplyValidateState(final int position, final WorkDetailEntity detail) {
        // Saved for jumpToSuccess, which reads this field after confirmDelivery succeeds.
        workDetail = detail;
        // With a single id, the StringBuilder produces the same text as partJobId; the key
        // partJobIds simply holds one element.
        StringBuilder strInvite = new StringBuilder();
        strInvite.append(detail.getPartJobId());

        Map<String, String> params = new HashMap<>();
        params.put("partJobId", "" + detail.getPartJobId());
        params.put("partJobIds", strInvite.toString());

        service.applyJobAppValidate(params)
                .compose(new DefaultTransformer<Response<BaseResponse<ApplyResponseParam>>, BaseResponse<ApplyResponseParam>>(mView.getViewActivity()) {
                    @Override
                    public boolean isErrorResponse(Integer code, String msg, Boolean success) {
                        return code == null;// 通过status是否为null来判断有没有服务正常返回
                    }
                })
                .compose(((JobContract.JobContractView) mView).bindToLifecycle())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The progress shown here stays visible through confirmDelivery on the
                        // success path; it is hidden by that request or by the failure branches
                        // below.
                        mView.showProgress();
                    }
                })
                .subscribe(new ToastObserver<BaseResponse<ApplyResponseParam>>(mView.getViewActivity()) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.hideProgress();
                    }

                    @Override
                    public void onNext(BaseResponse<ApplyResponseParam> data) {
                        if (data != null) {
                            if (data.getSuccess()) {   // 正常状态
                                ApplyResponseParam responseParam = data.getData();
                                if (null != responseParam) {
                                    // A remaining count of -1 means no toast is shown; any other
                                    // value, for example 2, is formatted into the
                                    // remaining_apply_count string and shown.
                                    if (responseParam.getRemainingApplyCount() != -1) {
                                        String tipStr = String.format(mView.getViewActivity().getResources().getString(R.string.remaining_apply_count), String.valueOf(responseParam.getRemainingApplyCount()));
                                        ToastUtil.showShortStr(tipStr);
                                    }
                                }
                                // The actual sign-up request follows validation, using the same
                                // position and detail.
                                confirmDelivery(position, detail);
                            } else {
                                // Code 4064 sends the user to the register-edit page with the job
                                // detail, the returned info and a flag to go on to the success
                                // page; position is used as the navigation request code.
                                if (data.getCode() == 4064) {//完善信息，代表完善信息
                                    ToastUtil.showShortStr("请先完善基本信息");

                                    Bundle bundle = new Bundle();
                                    ApplyResponseParam responseParam = data.getData();
                                    bundle.putSerializable("detail", detail);

                                    bundle.putSerializable("info", responseParam);
                                    bundle.putBoolean("isJumpToSuccessPage", true);
                                    ArouterNavigator.newInstance("/jobs/register_edit")
                                            .withBundle(bundle)
                                            .navigation(mView.getViewActivity(), position);
                                } else {
                                    // Any other unsuccessful code only shows the server message.
                                    ToastUtil.showShortStr(data.getMsg());
                                }
                                mView.hideProgress();
                            }
                        } else {
                            mView.hideProgress();
                        }
                    }

                    // Left empty on purpose so completion does not hide the progress while
                    // confirmDelivery may still be running.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getBossAccountIdId(String partJobId, final int position) {
        // Module 1063 loads the job detail with clickList "common" and, when the exposure chain
        // supplies one, an event id under the key positionId; module 1178 loads the sign-up switch
        // for the same job.
        GeneralModule module = new GeneralModule();
        Map<String, String> paramDetail = new HashMap<>();
        paramDetail.put("partJobId", partJobId);
        paramDetail.put("clickList", "common");

        ExposureManager exposureInstance = ExposureManager.getInstance();
        if (exposureInstance != null && exposureInstance.getBuilder() != null && exposureInstance.getBuilder().getStartPosition() != null && !TextUtils.isEmpty(exposureInstance.getBuilder().getStartPosition().getEventId())) {
            paramDetail.put("positionId", exposureInstance.getBuilder().getStartPosition().getEventId());
        }
        module.addModule(1063, paramDetail);

        Map<String, String> paramSwitch = new HashMap<>();
        paramSwitch.put("partJobId", partJobId);
        module.addModule(1178, paramSwitch);

        // Progress is shown before subscribing. It is hidden here on error or when the detail is
        // missing; when the detail arrives, hiding it is left to the view.
        mView.showProgress();
        applyDefaultTransform(service.getModuleList(module.getModuleJsonData()))
                .compose(((JobContract.JobContractView) mView).bindToLifecycle())
                .subscribe(new ResponseDataObserver<HomePageModleEntry>(mView.getViewActivity()) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.hideProgress();
                    }

                    @Override
                    public void onResult(@NonNull SparseArray<BaseResponse<?>> responses) {
                        // Both payloads are cast from the same response array; only the detail is
                        // required, while a missing switch is replaced by a default entity.
                        WorkDetailEntity detail = (WorkDetailEntity) BasePresenter.getRespCast(responses.get(1063));
                        ApplySwitchEntity applySwitch = (ApplySwitchEntity) BasePresenter.getRespCast(responses.get(1178));
                        if (detail != null) {
                            // 开关信息缺失时使用默认值
                            ApplySwitchEntity switchEntity = applySwitch == null ? new ApplySwitchEntity() : applySwitch;
                            // The detail, the switch and the caller's position go to the view
                            // together in one callback.
                            mView.workDetailDataBack(detail, switchEntity, position);
                        } else {
                            mView.hideProgress();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //报名成功页跳转
    @Override
    public void jumpToSuccess(ApplyResponseEntity data, long partJobId) {
        // Returns without navigating when the response is null or its part-job list is null or
        // empty.
        if (data == null) {
            return;
        }

        if (data.getPartJobList() == null || data.getPartJobList().size() <= 0) {
            return;
        }

        // The first entry whose id, compared as a string, equals partJobId opens the success page
        // with request code 102, and the loop breaks. A null entry reached before a match ends the
        // method with no navigation.
        for (ApplyResponseEntity.PartJobList partJob : data.getPartJobList()) {
            if (partJob == null) {
                return;
            }
            // The empty id is the company-name fallback when the stored detail has no company,
            // matching the empty logo fallback.
            String id = "";
            String partJobIdStr = "" + partJobId;
            if (partJobIdStr.equals(String.valueOf(partJob.getPartJobId()))) {
                // The extras read the workDetail field, so this needs getApplyValidateState to
                // have set it first, as that method does before calling confirmDelivery.
                ArouterNavigator.newInstance("/jobs/sign_success")
                        .withSerializable("applyResponse", data)
                        .withLong("mainPartJobId", partJob.getPartJobId())
                        .withLong("mainPartJobApplyId", partJob.getPartJobApplyId())
                        .withInt("jobLineType", workDetail.getJobLineType())
                        .withInt("classId", workDetail.getClassId())
                        .withString("companyLogo", workDetail.getCompany() == null ? "" : workDetail.getCompany().getLogo())
                        .withString("companyName", workDetail.getCompany() == null ? id : workDetail.getCompany().getName())
                        .navigation(mView.getViewActivity(), 102);
                break;
            }
        }
    }

    @Override
    public void getIsNewer() {
        Map<String, String> defaultParams = new HashMap<>();
        // Not bound to the view lifecycle, so the callback may run after the view is gone; the
        // view receives null both on failure and when the response has no data.
        applyDefaultTransform(service.getNewComer(defaultParams)).subscribe(new BaseObserver<BaseResponse<NewComer>>(mView.getViewActivity()) {
            @Override
            public void onComplete() {
                //这里什么都不用管
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Checks mView before the failure callback, but the onNext path below calls the
                // view without this check.
                if (mView != null) {
                    mView.onIsNewer(null);
                }
            }

            @Override
            public void onNext(BaseResponse<NewComer> newComerBaseResponse) {
                if (newComerBaseResponse.getData() != null) {
                    mView.onIsNewer(newComerBaseResponse.getData());
                } else {
                    mView.onIsNewer(null);
                }
            }
        });
    }

    @Override
    public void getConfirmPopInfo() {
        // Module 1130 is requested with the fixed id "4".
        GeneralModule module = new GeneralModule();
        Map<String, String> param1 = new HashMap<>();
        param1.put("id", "4");
        module.addModule(1130, param1);
        ApiFactory.create(HomeApi.class).getModuleList(module.getModuleJsonData())
                .compose(new DefaultTransformer<>(mView.getViewActivity()))
                .compose(mView.bindToLifecycle())
                .subscribe(new ResponseDataObserver<HomePageModleEntry>(mView.getViewActivity()) {
                    @Override
                    public void onResult(@NonNull SparseArray<BaseResponse<?>> responses) {
                        Map confirmPopInfo = (Map) BasePresenter.getRespCast(responses.get(1130));
                        // A null or empty map is dropped, so confirmPopInfoBack is only called
                        // with at least one entry.
                        if (confirmPopInfo != null && confirmPopInfo.size() > 0) {
                            mView.confirmPopInfoBack(confirmPopInfo);
                        }
                    }
                });
    }


    /**
     * 获取兼职签到协议
     * @param workDetail
     */
    @Override
    public void getSignInProtocol(WorkDetailEntity workDetail,final int position) {
        // The agreement type "2" and the company's organization id are the query; this requires
        // workDetail.getCompany() to be non-null. The parameter shadows the field of the same
        // name.
        HomeApi homeApi = ApiFactory.create(HomeApi.class);
        homeApi.getUserAgreementInfo("2",workDetail.getCompany().getOrganizationId())
                .compose(new DefaultTransformer<>(mView.getViewActivity()))
                .compose(mView.bindToLifecycle())
                .subscribe(new ToastObserver<BaseResponse<SignInProtocolEntity>>(mView.getViewActivity()) {

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull BaseResponse<SignInProtocolEntity> signInProtocolResponse) {
                        // Only non-null agreement data reaches the view, together with the detail
                        // and position it was requested for.
                        if(signInProtocolResponse.getData() != null){
                            mView.onSignInProtocol(signInProtocolResponse.getData(),workDetail,position);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Progress is hidden on completion; errors are handled by ToastObserver's
                        // default onError.
                        mView.hideProgress();
                    }
                });
    }

    /**
     * 保存用户协议
     * @param validId
     */
    @Override
    public void saveUserProtocol(String validId) {
        // Subscribes with no observer, so the save is sent and its result and any error are not
        // handled here.
        HomeApi homeApi = ApiFactory.create(HomeApi.class);
        homeApi.saveUserProtocol(validId)
                .compose(new DefaultTransformer<>(mView.getViewActivity()))
                .compose(mView.bindToLifecycle())
                .subscribe();
    }

    @Override
    public void performTaoCMD() {
        // Not bound to the lifecycle; a non-empty string in the response is copied to the
        // clipboard through the view's activity.
        applyDefaultTransform(service.getTaoCMD(new HashMap<>())).subscribe(new BaseObserver<BaseResponse<String>>(mView.getViewActivity()) {
            @Override
            public void onNext(BaseResponse<String> response) {
                // 将返回的口令复制到剪贴板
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
     * 获取缴补差补贴信息
     */
    @Override
    public void getCashSubsidyInfo() {
        // The success callback needs a live activity, a non-null response and its success flag;
        // any other result, and any error, calls onGetCashSubsidyInfoFailed.
        Map<String, String> defaultParams = new HashMap<>();
        applyDefaultTransform(service.getCashSubsidyInfo(defaultParams))
                .subscribe(new BaseObserver<BaseResponse<CashSubsidyInfoEntity>>(mView.getViewActivity()) {
                    @Override
                    public void onComplete() {
                        //这里什么都不用管
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (mView != null) {
                            mView.onGetCashSubsidyInfoFailed();
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<CashSubsidyInfoEntity> cashSubsidyInfoEntityBaseResponse) {
                        if (mView.getViewActivity() != null && null != cashSubsidyInfoEntityBaseResponse && cashSubsidyInfoEntityBaseResponse.getSuccess()) {
                            mView.onGetCashSubsidyInfoSuccess(cashSubsidyInfoEntityBaseResponse.getData());
                        } else {
                            if (mView != null) {
                                mView.onGetCashSubsidyInfoFailed();
                            }
                        }
                    }
                });
    }

}
