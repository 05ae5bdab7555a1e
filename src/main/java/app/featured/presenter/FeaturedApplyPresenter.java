/*
 * Runs the apply-to-job flow and loads featured and detail data for an ApplyContract view.
 * getApplyValidateState stores the job, shows progress and validates; success leads to
 * confirmDelivery, whose result either opens a pay dialog through the view or goes to
 * jumpToSuccess for the sign-success screen. getFeaturedList and getWorkDetail each pack several
 * numbered modules into one getModuleList request and return the per-module responses to the view.
 * jumpToSuccess reads the workDetail field that getApplyValidateState sets, so that call must come
 * first.
 */
package app.featured.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galrarel.customer.featured.amodularization.entity.FeaturePageModleEntry;
import com.obdatix.common.amodularization.entity.GeneralModule;
import com.obdatix.common.amodularization.observer.ResponseDataObserver;
import com.obdatix.common.entity.ApplyResponseEntity;
import com.obdatix.common.entity.ApplyResponseParam;
import com.obdatix.common.entity.ApplySwitchEntity;
import com.obdatix.common.entity.DetailFeeEntity;
import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.disciplehttp.exception.BlackListException;
import com.obdatix.disciplehttp.exception.BusinessException;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.ToastObserver;

import app.featured.contract.ApplyContract;
import app.featured.service.ApplyService;
import lib.app.common.AppConfig;
import app.core.common.config.JobsConfigUtil;
import app.base.jobs.job.detail.event.PartJobEvent;
import core.common.module.ResponseCastUtil;
import app.work.apply.CollectionUtil;
import app.work.apply.ToastUtil;
import app.work.apply.TraceUtil;
import core.http.ApiFactory;
import core.lib.base.mvp.BasePresenter;
import app.work.lib.route.nav.impl.ArouterNavigator;
import app.base.bus.AppEventBus;
import tracker.event.ExposureManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * Implements the ApplyView request methods and reports back through mView, typed as
 * ApplyContract.ApplyPresenter.
 */
public class FeaturedApplyPresenter extends BasePresenter<ApplyContract.ApplyPresenter> implements ApplyContract.ApplyView {
    /**
     * Service used by confirmDelivery, getApplyValidateState and getFeaturedList; getWorkDetail
     * builds its own instance instead.
     */
    public ApplyService featuredApi = ApiFactory.create(ApplyService.class);
    /**
     * Response data from the last successful confirmDelivery call.
     */
    public ApplyResponseEntity applyResponse;
    /**
     * Job last passed to getApplyValidateState; jumpToSuccess reads its line type, class id and
     * company for the sign-success screen.
     */
    public WorkDetailEntity workDetail;

    public FeaturedApplyPresenter(ApplyContract.ApplyPresenter featuredListContract) {
        super(featuredListContract);
    }

    /**
     * 签到
     */
    public void confirmDelivery(WorkDetailEntity detail) {
        Map<String, String> parmaters = new HashMap<>();
        parmaters.put("partJobId", "" + detail.getPartJobId());
        // eventId is added only when every link from the exposure manager down to a non-empty
        // start-position event id exists; otherwise the key is left out rather than sent empty.
        if (ExposureManager.getInstance() != null && ExposureManager.getInstance().getBuilder() != null
                && ExposureManager.getInstance().getBuilder().getStartPosition() != null
                && !TextUtils.isEmpty(ExposureManager.getInstance().getBuilder().getStartPosition().getEventId())) {
            parmaters.put("eventId", ExposureManager.getInstance().getBuilder().getStartPosition().getEventId());
        }
        // partJobIds carries the same single id as partJobId, so job 42 sends both keys as the
        // text 42.
        parmaters.put("partJobIds", "" + detail.getPartJobId());


        parmaters.put("virtualPartJobId", String.valueOf(detail.client_p_virtualJobId));
        featuredApi.jobApply(parmaters).compose(mView.bindToLifecycle())
                .compose(new DefaultTransformer<>(mView.getViewActivity()))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribe(new ToastObserver<BaseResponse<ApplyResponseEntity>>(mView.getViewActivity()) {

                    @Override
                    public void onError(Throwable t) {
                        String message = "";
                        if (t instanceof BusinessException) {
                            message = ((BusinessException) t).getMsg();
                            ToastUtil.showShortStr(message);
                        } else if (t instanceof BlackListException) {
                            message = ((BlackListException) t).getMsg();
                            ToastUtil.showShortStr(message);
                        } else {
                            message = t.getMessage();
                        }
                        TraceUtil.signInFailedTrace(detail.getPartJobId(), message);
                        mView.hideProgress();
                    }

                    @Override
                    public void onComplete() {

                        mView.hideProgress();
                    }

                    @Override
                    public void onNext(BaseResponse<ApplyResponseEntity> baseResponse) {
                        mView.onSignSuccess();
                        AppEventBus.getInstance().post(new PartJobEvent(detail.getPartJobId()));
                        TraceUtil.uploadSignSuccessEvent(detail);
                        applyResponse = baseResponse.getData();
                        //请求正常
                        ApplyResponseEntity applyResponse = baseResponse.getData();
                        // The wrapper's message is copied onto the data entity as its tips before
                        // the entity is passed on.
                        applyResponse.setTips(baseResponse.getMsg());
                        // isFeatured stays 0 when the job has no fee data or no rush status, which
                        // forces the jumpToSuccess branch.
                        int isFeatured = 0;
                        DetailFeeEntity jobFeeVO = detail.jobFeeVO;
                        if (jobFeeVO != null && jobFeeVO.getRushStatus() != null) {
                            isFeatured = jobFeeVO.getRushStatus();
                        }
                        // The pay dialog opens only when rush status is 1, the response asks for a
                        // fee and the fee-pay switch is the text 1; rush status 2 with feeApply
                        // true still goes to jumpToSuccess.
                        if (isFeatured == 1 && applyResponse.feeApply && AppConfig.FEE_PAY_SWITCH.equals("1")) {
                            // Only the first part job's apply id is used; it stays an empty string
                            // when the list is empty or that first entry is null.
                            String partJobApplyId = "";
                            if (CollectionUtil.isNotEmpty(applyResponse.getPartJobList())) {
                                ApplyResponseEntity.PartJobList partJobList = applyResponse.getPartJobList().get(0);
                                if (partJobList != null) {
                                    partJobApplyId = String.valueOf(partJobList.getPartJobApplyId());
                                }
                            }

                            mView.showPayDialog(detail, partJobApplyId, applyResponse);

                        } else {
                            jumpToSuccess(applyResponse, detail.getPartJobId());
                        }

                    }
                });
    }


    @Override
    public void getApplyValidateState(WorkDetailEntity detail) {

        workDetail = detail;
        String joinPartJobs = detail.getPartJobId() + "";

        Map<String, String> parmaters = new HashMap<>();
        parmaters.put("partJobId", "" + detail.getPartJobId());
        parmaters.put("partJobIds", joinPartJobs);
        featuredApi.applyJobAppValidate(parmaters)
                .compose(new DefaultTransformer<Response<BaseResponse<ApplyResponseParam>>,
                        BaseResponse<ApplyResponseParam>>(mView.getViewActivity()) {
                    // Returns true only when the code is null; onNext below handles unsuccessful
                    // responses by their success flag and code.
                    @Override
                    public boolean isErrorResponse(Integer integer, String msg, Boolean success) {
                        if (integer == null) {
                            return true;
                        }
                        return false;
                    }
                })
                .compose(mView.bindToLifecycle()).doOnSubscribe(disposable -> mView.showProgress())
                .subscribe(new ToastObserver<BaseResponse<ApplyResponseParam>>(mView.getViewActivity()) {

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);

                        mView.hideProgress();

                    }

                    @Override
                    public void onComplete() {


                    }

                    @Override
                    public void onNext(BaseResponse<ApplyResponseParam> acfBaseResponse) {
                        // Three outcomes: success continues to confirmDelivery, code 4064 opens
                        // the registration edit screen, and any other failure toasts the server
                        // message; every non-success path, including a null response, hides
                        // progress.
                        if (acfBaseResponse != null) {
                            if (acfBaseResponse.getSuccess()) {
                                confirmDelivery(detail);
                            } else {
                                if (acfBaseResponse.getCode() == 4064) {
                                    //去报名
                                    ToastUtil.showShortStr("\u8bf7\u5148\u5b8c\u5584\u57fa\u672c\u4fe1\u606f");
                                    ApplyResponseParam applyResponseParam = acfBaseResponse.getData();
                                    // The bundle carries the job, the server's data and
                                    // isJumpToSuccessPage set to true for the registration edit
                                    // screen.
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("detail", detail);
                                    bundle.putSerializable("info", applyResponseParam);
                                    bundle.putBoolean("isJumpToSuccessPage", true);
                                    // Opened with REQUEST_CODE_REGISTER_EDIT (100) so the activity
                                    // can recognise the returning result.
                                    ArouterNavigator.newInstance("/jobs/register_edit")
                                            .withBundle(bundle)
                                            .navigation(mView.getViewActivity(), ApplyContract.REQUEST_CODE_REGISTER_EDIT);
                                } else {
                                    ToastUtil.showShortStr(acfBaseResponse.getMsg());
                                }
                                mView.hideProgress();

                            }
                        } else {
                            mView.hideProgress();

                        }


                    }
                });

    }

    @Override
    public void getFeaturedList(int pageNum, int pageSize) {
        GeneralModule module = new GeneralModule();

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        module.addModule(1030, params);

        if (pageNum == 1) {
            Map<String, String> llparams0 = new HashMap<>();
            llparams0.put("pageType", "4");
            llparams0.put("positionIdFir", String.valueOf(1001L));
            // positionIdSec is 1013 when today's activity type is the text 11 and 1006 otherwise;
            // positionIdFir is always 1001.
            llparams0.put("positionIdSec", JobsConfigUtil.getTodayActivityType(mView.getViewActivity()).equals("11") ? String.valueOf(1013L) : String.valueOf(1006L));
            module.addModule(1124, llparams0);
        }
        module.addModule(1026);

        featuredApi.getModuleList(module.getModuleJsonData()).compose(mView.bindToLifecycle())
                .compose(new DefaultTransformer<>(mView.getViewActivity()))
                .subscribe(new ResponseDataObserver<FeaturePageModleEntry>(mView.getViewActivity()) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        mView.hideProgress();
                    }

                    @Override
                    public void onResult(SparseArray<BaseResponse<?>> datas) {
                        mView.setFeaturedList(ResponseCastUtil.getRespCast(datas.get(1030)), ResponseCastUtil.getRespCast(datas.get(1124))
                                , ResponseCastUtil.getRespCast(datas.get(1026)));
                    }
                });
    }

    @Override
    public void getWorkDetail(final long partJobId) {
        GeneralModule module = new GeneralModule();
        Map<String, String> params = new HashMap<>();
        params.put("partJobId", Long.valueOf(partJobId).toString());
        params.put("clickList", "common");
        if (ExposureManager.getInstance() != null && ExposureManager.getInstance().getBuilder() != null
                && ExposureManager.getInstance().getBuilder().getStartPosition() != null
                && !TextUtils.isEmpty(ExposureManager.getInstance().getBuilder().getStartPosition().getEventId())) {
            // positionId reuses the exposure event id under the same non-empty check as
            // confirmDelivery's eventId.
            params.put("positionId", ExposureManager.getInstance().getBuilder().getStartPosition().getEventId());
        }
        module.addModule(1063, params);
        Map<String, String> map = new HashMap<>();
        map.put("partJobId", Long.valueOf(partJobId).toString());
        module.addModule(1178, map);
        if (mView != null) {
            mView.showProgress();
        }
        // A new ApplyService is created for this call instead of using the featuredApi field.
        ApiFactory.create(ApplyService.class)
                .getModuleList(module.getModuleJsonData()).compose(mView.bindToLifecycle())
                .compose(new DefaultTransformer<>(mView.getViewActivity()))
                .subscribe(new ResponseDataObserver<FeaturePageModleEntry>(mView.getViewActivity()) {

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (mView != null) {
                            mView.hideProgress();
                        }

                    }
                    @Override
                    public void onResult(SparseArray<BaseResponse<?>> responses) {
                        WorkDetailEntity detail = ResponseCastUtil.getRespCast(responses.get(1063));
                        ApplySwitchEntity applySwitchResp = ResponseCastUtil.getRespCast(responses.get(1178));
                        if (detail != null) {
                            // A missing switch response is replaced by a default
                            // ApplySwitchEntity, so the view never gets a null switch with a
                            // non-null detail.
                            if (applySwitchResp == null) {
                                applySwitchResp = new ApplySwitchEntity();
                            }
                            mView.workDetailDataBack(detail, applySwitchResp);
                        } else {
                            if (mView != null) {
                                mView.hideProgress();
                            }
                        }

                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void jumpToSuccess(ApplyResponseEntity applyResponse, long partJobId) {
        if (applyResponse != null) {
            List<ApplyResponseEntity.PartJobList> partJobList = applyResponse.getPartJobList();
            if (partJobList != null && partJobList.size() > 0) {
                for (ApplyResponseEntity.PartJobList item : partJobList) {
                    if (item != null) {
                        // Ids are compared as text: partJobId 42 becomes 42 and matches an item
                        // whose getPartJobId gives 42; only the first match opens a screen.
                        if ((partJobId + "").equals(String.valueOf(item.getPartJobId()))) {
                            ArouterNavigator.newInstance("/jobs/sign_success")
                                    .withSerializable("applyResponse", applyResponse)
                                    .withLong("mainPartJobId", item.getPartJobId())
                                    .withLong("mainPartJobApplyId", item.getPartJobApplyId())
                                    .withInt("jobLineType", workDetail.getJobLineType())
                                    .withInt("classId", workDetail.getClassId())
                                    .withString("companyLogo", workDetail.getCompany() == null ? "" : workDetail.getCompany().getLogo())
                                    .withString("companyName", workDetail.getCompany() == null ? "" : workDetail.getCompany().getName())
                                    .navigation(mView.getViewActivity(), ApplyContract.REQUEST_CODE_SIGN_SUCCESS);
                            break;
                        }
                    } else {
                        // A null entry ends the search, so matches after it are never reached.
                        break;
                    }
                }
            }
        }
    }
}
