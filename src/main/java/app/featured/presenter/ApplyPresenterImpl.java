/*
 * Runs a job application and loads two pages through the API service. getApplyValidateState stores
 * the job in workDetail and asks the server whether the user may apply. On success it calls
 * confirmDelivery, which submits the application and then either asks the view for a pay dialog or
 * calls jumpToSuccess. jumpToSuccess reads workDetail, so getApplyValidateState has to run before
 * it in the same presenter. getFeaturedList and getWorkDetail each put several numbered modules
 * into one GeneralModule, send it in a single getModuleList call, and read each result from the
 * returned SparseArray by the same module number.
 */
package app.featured.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galrarel.customer.featured.amodularization.entity.FeaturePageModleEntry;
import com.galrarel.customer.featured.entity.WorkListEntity;
import com.obdatix.common.amodularization.entity.GeneralModule;
import com.obdatix.common.amodularization.observer.ResponseDataObserver;
import com.obdatix.common.entity.ApplyResponseEntity;
import com.obdatix.common.entity.ApplyResponseParam;
import com.obdatix.common.entity.ApplySwitchEntity;
import com.obdatix.common.entity.BaseList;
import com.obdatix.common.entity.DetailFeeEntity;
import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.disciplehttp.exception.BlackListException;
import com.obdatix.disciplehttp.exception.BusinessException;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.ToastObserver;

import app.base.bus.AppEventBus;
import app.featured.contract.LegacyApplyContract;
import app.featured.service.ApplyService;
import core.lib.base.mvp.BasePresenter;
import core.http.ApiFactory;
import app.work.lib.route.nav.impl.ArouterNavigator;
import tracker.event.ExposureManager;
import lib.app.common.AppConfig;
import app.work.apply.CollectionUtil;
import app.work.apply.TraceUtil;
import app.work.apply.ToastUtil;
import app.core.common.config.JobsConfigUtil;
import app.base.jobs.job.detail.event.PartJobEvent;
import core.common.module.ResponseCastUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * Presenter whose mView is typed by the contract's ApplyPresenter interface; every server call is
 * bound to the view's lifecycle and runs through DefaultTransformer with the view's activity.
 */
public class ApplyPresenterImpl extends BasePresenter<LegacyApplyContract.ApplyPresenter> implements LegacyApplyContract.ApplyView {

    /**
     * Created once per presenter and used by confirmDelivery, getApplyValidateState and
     * getFeaturedList; getWorkDetail creates its own service instance.
     */
    public ApplyService applyService = ApiFactory.create(ApplyService.class);
    /**
     * Set only in confirmDelivery's onNext, then handed to the pay dialog or to jumpToSuccess.
     */
    public ApplyResponseEntity applyResponse;
    /**
     * Set only by getApplyValidateState; jumpToSuccess reads its job line type, class id and
     * company from here.
     */
    public WorkDetailEntity workDetail;

    public ApplyPresenterImpl(LegacyApplyContract.ApplyPresenter view) {
        super(view);
    }

    /**
     * Submits the application for one job; partJobId and partJobIds both carry that single id.
     */
    public void confirmDelivery(final WorkDetailEntity detail) {
        Map<String, String> params = new HashMap<>();
        params.put("partJobId", detail.getPartJobId() + "");
        // The whole ExposureManager chain is checked step by step, so eventId is sent only when
        // every link is non-null and the id is non-empty; otherwise the key is left out.
        if (ExposureManager.getInstance() != null && ExposureManager.getInstance().getBuilder() != null
                && ExposureManager.getInstance().getBuilder().getStartPosition() != null
                && !TextUtils.isEmpty(ExposureManager.getInstance().getBuilder().getStartPosition().getEventId())) {
            params.put("eventId", ExposureManager.getInstance().getBuilder().getStartPosition().getEventId());
        }
        params.put("partJobIds", detail.getPartJobId() + "");
        params.put("virtualPartJobId", String.valueOf(detail.client_p_virtualJobId));//虚拟兼职ID
        // No progress is shown on subscribe here; the progress shown by getApplyValidateState
        // stays up until this observer hides it.
        applyService.jobApply(params)
                .compose(mView.bindToLifecycle())
                .compose(new DefaultTransformer<>(mView.getViewActivity()))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new ToastObserver<BaseResponse<ApplyResponseEntity>>(mView.getViewActivity()) {
                    @Override
                    public void onError(Throwable e) {
                        // Business and blacklist errors show the server's message as a toast; any
                        // other error is not toasted here, but its message still goes to the
                        // failure trace, and progress is hidden in every case.
                        String msg = "";
                        if (e instanceof BusinessException) {
                            msg = ((BusinessException) e).getMsg();
                            ToastUtil.showShortStr(msg);
                        } else if (e instanceof BlackListException) {
                            msg = ((BlackListException) e).getMsg();
                            ToastUtil.showShortStr(msg);
                        } else {
                            msg = e.getMessage();
                        }
                        TraceUtil.signInFailedTrace(detail.getPartJobId(),msg);
                        mView.hideProgress();
                    }

                    @Override
                    public void onComplete() {
                        mView.hideProgress();
                    }

                    @Override
                    public void onNext(BaseResponse<ApplyResponseEntity> baseResponse) {
                        // The view is told of success and a PartJobEvent is posted before the
                        // response is examined, so both happen on the pay-dialog path too.
                        mView.onSignSuccess();
                        AppEventBus.getInstance().post(new PartJobEvent(detail.getPartJobId()));

                        TraceUtil.uploadSignSuccessEvent(detail);
                        ApplyResponseEntity data = baseResponse.getData();
                        // The response's top-level message is copied into the data's tips; this
                        // assumes the data is non-null on success.
                        data.setTips(baseResponse.getMsg());
                        applyResponse = data;
                        DetailFeeEntity detailFeeEntity = detail.jobFeeVO;
                        // rushStatus falls back to 0 when the fee info or its status is missing,
                        // so such jobs always go to jumpToSuccess. Example: rushStatus 1 with
                        // feeApply false also goes to jumpToSuccess, because all three conditions
                        // below must hold.
                        int rushStatus = (detailFeeEntity != null && detailFeeEntity.getRushStatus() != null ? detailFeeEntity.getRushStatus() : 0);

                        //紧急付款标记（为1时需要付款）
                        if (rushStatus == 1 && applyResponse.feeApply && AppConfig.FEE_PAY_SWITCH.equals("1")) {
                            String partJobApplyId = "";
                            // The apply id comes from the first list entry; it stays an empty
                            // string when the list is empty or its first entry is null.
                            if (CollectionUtil.isNotEmpty(applyResponse.getPartJobList())&&applyResponse.getPartJobList().get(0)!=null) {
                                partJobApplyId = applyResponse.getPartJobList().get(0).getPartJobApplyId()+"";
                            }
                            mView.showPayDialog(detail, partJobApplyId, applyResponse);
                        }else {
                            jumpToSuccess( applyResponse, detail.getPartJobId());
                        }
                    }
                });
    }

    /**
     * First step of an application: remembers the job for jumpToSuccess and shows progress as soon
     * as the request is subscribed.
     */
    @Override
    public void getApplyValidateState(final WorkDetailEntity detail) {
        this.workDetail = detail;
        String partJobIds = detail.getPartJobId() + "";
        Map<String, String> params = new HashMap<>();
        params.put("partJobId", detail.getPartJobId() + "");
        params.put("partJobIds", partJobIds);


        // Only a null code counts as an error response, so refusals such as code 4064 arrive in
        // onNext with their data instead of going to onError.
        applyService.applyJobAppValidate(params).compose(new DefaultTransformer<Response<BaseResponse<ApplyResponseParam>>, BaseResponse<ApplyResponseParam>>(this.mView.getViewActivity()) {
            @Override
            public boolean isErrorResponse(Integer code, String msg, Boolean hasData) {
                return code == null;
            }

        }).compose(this.mView.bindToLifecycle())
                .doOnSubscribe(disposable -> mView.showProgress())
                .subscribe(new ToastObserver<BaseResponse<ApplyResponseParam>>(this.mView.getViewActivity()) {
                    // Left empty so progress stays visible on the success path, where
                    // confirmDelivery's observer later hides it.
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.hideProgress();
                    }

                    @Override
                    public void onNext(BaseResponse<ApplyResponseParam> baseResponse) {
                        if (baseResponse == null) {
                            mView.hideProgress();
                            return;
                        }

                        // On success progress is not hidden here; the apply request takes over.
                        if (baseResponse.getSuccess()) {
                            confirmDelivery(detail);
                        } else {
                            // Code 4064 opens the profile edit page with the job, the returned
                            // user data and a flag to continue to the success page; the request
                            // code lets the activity receive the result.
                            if (baseResponse.getCode() == 4064) {//4064	资料未填写
                                ToastUtil.showShortStr("请先完善基本信息");
                                ApplyResponseParam user = baseResponse.getData();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("detail", detail);
                                bundle.putSerializable("info", user);
                                bundle.putBoolean("isJumpToSuccessPage", true);
                                ArouterNavigator.newInstance("/jobs/register_edit")
                                        .withBundle(bundle)
                                        .navigation(mView.getViewActivity(), LegacyApplyContract.REQUEST_CODE_REGISTER_EDIT);

                            } else {
                                ToastUtil.showShortStr(baseResponse.getMsg());
                            }

                            mView.hideProgress();
                        }
                    }
                });

    }


    /**
     * Always requests module 1030 for the paged list; the module 1124 block is requested only for
     * page 1.
     */
    @Override
    public void getFeaturedList(int page, int pageSize) {

        GeneralModule module = new GeneralModule();

        HashMap<String, String> params = new HashMap<>(2);
        params.put("pageNum", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));

        module.addModule(1030, params);

        if (page == 1) {
            HashMap<String, String> params1 = new HashMap<>(2);
            params1.put("pageType", "4");
            params1.put("positionIdFir", String.valueOf(1001));
            // positionIdFir is always 1001; positionIdSec is 1013 when today's activity type is
            // "11", otherwise 1006.
            params1.put("positionIdSec", String.valueOf(JobsConfigUtil.getTodayActivityType(mView.getViewActivity()).equals("11") ? 1013 : 1006));
            module.addModule(1124, params1);
        }

        // Progress is hidden only in onComplete, which also calls the parent class's handling
        // first.
        applyService.getModuleList(module.getModuleJsonData())
                .compose(mView.bindToLifecycle())
                .compose(new DefaultTransformer<>(mView.getViewActivity()))
                .subscribe(new ResponseDataObserver<FeaturePageModleEntry>(mView.getViewActivity()) {

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        mView.hideProgress();
                    }

                    @Override
                    public void onResult(SparseArray<BaseResponse<?>> dataList) {
                        // Each result is looked up by the same number its module was added under.
                        BaseList featuredList = (BaseList) ResponseCastUtil.getRespCast(dataList.get(1030));
                        WorkListEntity postList = (WorkListEntity) ResponseCastUtil.getRespCast(dataList.get(1124));
                        mView.setFeaturedList(featuredList, postList);
                    }
                });
    }

    /**
     * Loads the job detail (module 1063) and its apply switch (module 1178) in one request,
     * showing progress first.
     */
    @Override
    public void getWorkDetail(long id) {
        GeneralModule module = new GeneralModule();
        Map<String, String> workDetailParams = new HashMap<>(3);
        workDetailParams.put("partJobId", id + "");
        workDetailParams.put("clickList", "common");
        if (ExposureManager.getInstance() != null && ExposureManager.getInstance().getBuilder() != null
                && ExposureManager.getInstance().getBuilder().getStartPosition() != null
                && !TextUtils.isEmpty(ExposureManager.getInstance().getBuilder().getStartPosition().getEventId())) {
            // Uses the same exposure event id as confirmDelivery, but sends it under positionId.
            workDetailParams.put("positionId", ExposureManager.getInstance().getBuilder().getStartPosition().getEventId());
        }
        module.addModule(1063, workDetailParams);

        Map<String, String> switchParams = new HashMap<>(1);
        switchParams.put("partJobId", id + "");
        module.addModule(1178, switchParams);

        if (mView != null) {
            mView.showProgress();
        }

        ApiFactory.create(ApplyService.class)
                .getModuleList(module.getModuleJsonData())
                .compose(mView.bindToLifecycle())
                .compose(new DefaultTransformer<>(mView.getViewActivity()))
                .subscribe(new ResponseDataObserver<FeaturePageModleEntry>(mView.getViewActivity()) {
                    @Override
                    public void onResult(SparseArray<BaseResponse<?>> dataList) {
                        WorkDetailEntity data = (WorkDetailEntity) ResponseCastUtil.getRespCast(dataList.get(1063));
                        ApplySwitchEntity limitSwitch = (ApplySwitchEntity) ResponseCastUtil.getRespCast(dataList.get(1178));
                        // When the detail is present, a missing switch is replaced by a new
                        // default ApplySwitchEntity, so the view always gets both objects; this
                        // presenter does not hide progress on that path. Without a detail, only
                        // progress is hidden.
                        if (data != null) {
                            if (limitSwitch == null) {
                                limitSwitch = new ApplySwitchEntity();
                            }
                            mView.workDetailDataBack(data, limitSwitch);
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

                    // Empty, so completing the request does not hide progress here.
                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Walks the returned job list and opens the sign-success page for the first entry whose id
     * matches partJobId, passing ids from that entry and job line type, class id and company from
     * workDetail. The walk stops at the first null entry, so a match after it is never reached; an
     * empty or missing list, or no match, does nothing.
     */
    @Override
    public void jumpToSuccess(ApplyResponseEntity param, long partJobId) {
        if (param != null && param.getPartJobList() != null && param.getPartJobList().size() > 0) {
            List<ApplyResponseEntity.PartJobList> list = param.getPartJobList();
            for (ApplyResponseEntity.PartJobList temp : list) {
                if (temp == null) {
                    return;
                }
                // Compares the two ids as strings; for example, partJobId 123 and an entry id of
                // 123 both give "123" and match.
                if (("" + partJobId).equals(String.valueOf(temp.getPartJobId()))) {
                    ArouterNavigator.newInstance("/jobs/sign_success")
                            .withSerializable("applyResponse", param)
                            .withLong("mainPartJobId", temp.getPartJobId())
                            .withLong("mainPartJobApplyId", temp.getPartJobApplyId())
                            .withInt("jobLineType", workDetail.getJobLineType())
                            .withInt("classId", workDetail.getClassId())
                            .withString("companyLogo", workDetail.getCompany() == null ? "" : workDetail.getCompany().getLogo())
                            .withString("companyName", workDetail.getCompany() == null ? "" : workDetail.getCompany().getName())
                            .navigation(mView.getViewActivity(), LegacyApplyContract.REQUEST_CODE_SIGN_SUCCESS);
                    // Only the first matching entry leads to navigation.
                    return;
                }
            }
        }
    }
}
