/*
 * Presenter for a task screen that applies for a task, refreshes its detail, claims and lists
 * tickets, submits results together with a recommended-task page, saves drafts, and captures or
 * picks a photo and uploads it. Each request goes through DefaultTransformer, is bound to the
 * view's lifecycle, and reports back through View2, usually pairing showProgress with
 * hideProgress. Two fields carry state between calls. ticketMerge is filled first by
 * receiveAndQueryTicket and then by loadTicketList. imageFile is set by takePhoto or
 * takePhotoByLocal before the matching callback compresses it and uploads it.
 */
package task.submit.presenter;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.entity.LocalMedia;
import com.obdatix.common.entity.PhotoBean;
import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.customer.task.entity.ReceiveTicketBean;
import com.obdatix.customer.task.entity.SubmitResultResp;
import com.obdatix.customer.task.entity.SubmitZipBaseResponse;
import com.obdatix.customer.task.entity.SubmitZipResp;
import com.obdatix.customer.task.entity.TaskApplyBean;
import com.obdatix.customer.task.entity.TaskDetailSecBean;
import com.obdatix.customer.task.entity.TaskListBean;
import com.obdatix.customer.task.entity.TicketBean;
import com.obdatix.customer.task.entity.TicketMergeBean;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.BaseObserver;
import com.obdatix.disciplehttp.subscribe.ToastObserver;

import app.core.business.task.contract.TaskSubmitContract;
import app.task.api.TaskApplyApi;
import app.task.api.TaskCenterApi;
import app.work.apply.CollectionUtil;
import app.work.apply.CustomPictureSelector;
import app.work.apply.PhotoUtil;
import app.work.apply.PictureSelectorHelper;
import app.work.apply.StringUtil;
import app.work.apply.ToastUtil;
import core.http.ApiFactory;
import core.lib.base.mvp.BasePresenter;
import app.base.tools.config.ConfigCenter;

import com.luck.picture.lib.tools.SdkVersionUtils;
import com.luck.picture.lib.PictureSelector;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class TaskSubmitPresenter extends BasePresenter<TaskSubmitContract.View2> implements TaskSubmitContract.Presenter {

    /**
     * taskService handles applying, task detail and tickets, while submitService handles
     * submission, recommendations, draft saving and image upload; both are built once when the
     * presenter is created.
     */
    public TaskApplyApi taskService = ApiFactory.create(TaskApplyApi.class);
    public TaskCenterApi submitService = ApiFactory.create(TaskCenterApi.class);

    public TaskSubmitPresenter(TaskSubmitContract.View2 view) {
        super(view);
    }

    public static final String TAG = "u0";

    /**
     * Target file for the photo flow: the take-photo methods store the helper's file here, and the
     * callbacks overwrite it with a reduced bitmap before uploading it; takePhotoByLocalCallBack
     * creates one on demand when it is still null.
     */
    public File imageFile;
    /**
     * Holds both ticket responses for one receive-then-list round; receiveAndQueryTicket replaces
     * it on every call, so results from an earlier round are not carried over.
     */
    public TicketMergeBean ticketMerge;

    /**
     * 申请任务
     */
    @Override
    public void applyTask(final long taskBaseId, final int ticketDetailId, long activityId) {
        // A ticketDetailId of -1 means no ticket is sent; for example, applyTask(5, -1, 7) posts
        // only taskBaseId=5, activityId=7 and deviceOS=Android.
        Map<String, String> params = new HashMap<>();
        params.put("taskBaseId", String.valueOf(taskBaseId));
        params.put("activityId", String.valueOf(activityId));
        params.put("deviceOS", "Android");
        if (ticketDetailId != -1) {
            params.put("ticketDetailId", String.valueOf(ticketDetailId));
        }
        taskService.applyTask(params)
                .compose(new DefaultTransformer<Response<BaseResponse<TaskApplyBean>>, BaseResponse<TaskApplyBean>>(mView.getViewActivity()) {
                    // Answers false for every code and message, unlike the plain transformer in
                    // loadTaskDetailForApply, because onNext below examines getSuccess and the
                    // business code itself.
                    @Override
                    public boolean isErrorResponse(Integer code, String msg, Boolean isToast) {
                        return false;
                    }
                })
                .compose(mView.<BaseResponse<TaskApplyBean>>bindToLifecycle())
                .doOnSubscribe(disposable -> {
                    // Progress shown here is hidden in onNext, onError or onComplete; the
                    // follow-up detail request does not show it again.
                    mView.showProgress();
                })
                .subscribe(new ToastObserver<BaseResponse<TaskApplyBean>>(mView.getViewActivity()) {
                    @Override
                    public void onComplete() {
                        mView.hideProgress();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        mView.hideProgress();
                    }

                    @Override
                    public void onNext(BaseResponse<TaskApplyBean> baseResponse) {
                        mView.hideProgress();
                        // Failed applications branch on the code: 4009 opens the limit dialog
                        // without a toast, 4060 and 4061 disable the submit button and toast the
                        // message, and any other code only toasts. Returning skips the detail
                        // request.
                        if (!baseResponse.getSuccess()) {
                            Integer code = baseResponse.getCode();
                            if (code == 4009) {
                                /**
                                 * 禁止申请 单独dialog处理
                                 */
                                mView.showLimitDialog(baseResponse.getMsg());
                            } else if (code == 4060 || code == 4061) {
                                mView.setSubmitButtonUnavailable(baseResponse.getMsg());
                                ToastUtil.showShortStr(baseResponse.getMsg());
                            } else {
                                ToastUtil.showShortStr(baseResponse.getMsg());
                            }
                            return;
                        }
                        // A successful flag alone is not enough: only code 4000 continues to fetch
                        // the task detail, carrying the apply data along, and any other code just
                        // shows the server message.
                        if (baseResponse.getCode() == 4000) {
                            loadTaskDetailForApply(taskBaseId, ticketDetailId, baseResponse.getData());
                        } else {
                            ToastUtil.showShortStr(baseResponse.getMsg());
                        }

                    }
                });
    }


    /**
     * Second step of applyTask: fetches the task detail and hands it to showApplyResult together
     * with the ticket id and the earlier apply result. map unwraps the response, so the observer
     * receives the detail object itself.
     */
    private void loadTaskDetailForApply(final long taskBaseId, final int ticketDetailId, final TaskApplyBean data) {
        Map<String, String> params = new HashMap<>();
        params.put("taskBaseId", String.valueOf(taskBaseId));
        taskService.getTaskDetail(params)
                .compose(new DefaultTransformer<Response<BaseResponse<TaskDetailSecBean>>, BaseResponse<TaskDetailSecBean>>(mView.getViewActivity()))
                .compose(mView.<BaseResponse<TaskDetailSecBean>>bindToLifecycle())
                .map(BaseResponse::getData)
                .subscribe(new BaseObserver<TaskDetailSecBean>(mView.getViewActivity()) {
                    @Override
                    public void onComplete() {
                        mView.hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.hideProgress();
                    }

                    @Override
                    public void onNext(TaskDetailSecBean detail) {
                        mView.showApplyResult(ticketDetailId, data, detail);
                    }
                });
    }

    /**
     * 刷新接口
     */
    @Override
    public void getTaskDetail(long taskBaseId, final boolean isNeedLoading) {
        // Refresh path: no progress dialog is shown, and the detail is passed to doRefresh only
        // while a view is still attached.
        Map<String, String> params = new HashMap<>();
        params.put("taskBaseId", String.valueOf(taskBaseId));
        taskService.getTaskDetail(params)
                .compose(new DefaultTransformer<Response<BaseResponse<TaskDetailSecBean>>, BaseResponse<TaskDetailSecBean>>(mView.getViewActivity()))
                .compose(mView.<BaseResponse<TaskDetailSecBean>>bindToLifecycle())
                .doOnSubscribe(disposable -> {
                    // 刷新时不显示加载框
                })
                .map(BaseResponse::getData)
                .subscribe(new BaseObserver<TaskDetailSecBean>(mView.getViewActivity()) {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(TaskDetailSecBean detail) {
                        if (mView != null) {
                            mView.doRefresh(detail);
                        }
                    }
                });
    }

    @Override
    public void receiveAndQueryTicket(final long taskBaseId) {
        // Claims tickets for the task and then lists them. The list request starts from
        // onComplete, so it runs only after the claim finishes without error; on error the chain
        // stops and progress is hidden.
        ticketMerge = new TicketMergeBean();
        Map<String, String> params = new HashMap<>();
        params.put("taskBaseId", String.valueOf(taskBaseId));
        taskService.receiveTickets(params)
                .compose(new DefaultTransformer<Response<BaseResponse<List<ReceiveTicketBean>>>, BaseResponse<List<ReceiveTicketBean>>>(mView.getViewActivity()))
                .compose(mView.<BaseResponse<List<ReceiveTicketBean>>>bindToLifecycle())
                .doOnSubscribe(disposable -> {
                    mView.showProgress();
                })
                .subscribe(new BaseObserver<BaseResponse<List<ReceiveTicketBean>>>(mView.getViewActivity()) {
                    @Override
                    public void onComplete() {
                        loadTicketList(taskBaseId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.hideProgress();
                    }

                    @Override
                    public void onNext(BaseResponse<List<ReceiveTicketBean>> listBaseResponse) {
                        // The claim response is only stored here; nothing reaches the view until
                        // loadTicketList adds the ticket list.
                        ticketMerge.mReceiveTicketResponse = listBaseResponse;
                    }
                });
    }

    /**
     * Second step of receiveAndQueryTicket: it stores the list response next to the claim response
     * and shows both at once, and it also hides the progress that the claim step started.
     */
    private void loadTicketList(long taskId) {
        Map<String, String> params = new HashMap<>();
        params.put("taskBaseId", String.valueOf(taskId));
        taskService.getTicketList(params)
                .compose(new DefaultTransformer<Response<BaseResponse<List<TicketBean>>>, BaseResponse<List<TicketBean>>>(mView.getViewActivity()))
                .compose(mView.<BaseResponse<List<TicketBean>>>bindToLifecycle())
                .subscribe(new ToastObserver<BaseResponse<List<TicketBean>>>(mView.getViewActivity()) {
                    @Override
                    public void onComplete() {
                        mView.hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.hideProgress();
                    }

                    @Override
                    public void onNext(BaseResponse<List<TicketBean>> listBaseResponse) {
                        ticketMerge.mQueryTicketResponse = listBaseResponse;
                        mView.showTicketList(ticketMerge);
                    }
                });
    }



    /**
     * 该步调用有两步 分别是 提交任务本身 和获取推荐列表的两步，合并处理
     * @param taskApplyId 申请id
     * @param condition 提交数据
     */
    @Override
    public void submitTask(long taskBaseId, final long taskApplyId, String condition) {

        // Submission body: the apply id plus the serialized condition string provided by the
        // caller.
        Map<String, String> params = new HashMap<>();
        params.put("taskApplyId", String.valueOf(taskApplyId));
        params.put("condition", condition);

        // Like applyTask, this uses an isErrorResponse that always answers false, so a rejected
        // submission arrives in onNext with its message. Progress is shown when zip subscribes to
        // this source.
        Observable<BaseResponse<SubmitResultResp>> mSubmitResultBaseResponseObservable =
                submitService.submitTask(params)
                .compose(new DefaultTransformer<Response<BaseResponse<SubmitResultResp>>, BaseResponse<SubmitResultResp>>(mView.getViewActivity()) {
                    @Override
                    public boolean isErrorResponse(Integer code, String msg, Boolean isToast) {
                        return false;
                    }
                })
                .compose(mView.<BaseResponse<SubmitResultResp>>bindToLifecycle())
                .doOnSubscribe(disposable -> {
                    mView.showProgress();
                });

        // Requests the first page of ten recommended tasks for the same taskBaseId, so the success
        // screen can show it right after submission.
        Map<String, String> params1 = new HashMap<>();
        params1.put("pageNum", "1");
        params1.put("pageSize", "10");
        params1.put("taskBaseId", String.valueOf(taskBaseId));

        Observable<BaseResponse<TaskListBean>> mTaskListBeanBaseResponseObservable =
                    submitService.getRecommandTask(params1)
                    .compose(new DefaultTransformer<Response<BaseResponse<TaskListBean>>, BaseResponse<TaskListBean>>(mView.getViewActivity()))
                    .compose(mView.<BaseResponse<TaskListBean>>bindToLifecycle());

        // zip emits one combined object only after each source has emitted. An error from either
        // request goes to onError, onNext does not run, and the submit result is not shown.
        Observable.zip(mSubmitResultBaseResponseObservable,
                mTaskListBeanBaseResponseObservable,
                (BaseResponse<SubmitResultResp> mSubmitResultBaseResponse, BaseResponse<TaskListBean> mTaskListBeanBaseResponse) -> {

                        SubmitZipBaseResponse submitZipBaseResponse = new SubmitZipBaseResponse();
                        submitZipBaseResponse.mSubmitResultBaseResponse = mSubmitResultBaseResponse;
                        submitZipBaseResponse.mTaskListBeanBaseResponse = mTaskListBeanBaseResponse;

                        return submitZipBaseResponse;
                }).subscribe(new BaseObserver<SubmitZipBaseResponse>(mView.getViewActivity()) {
            @Override
            public void onComplete() {
                if (mView != null) {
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
            public void onNext(SubmitZipBaseResponse submitZipBaseResponse) {
                // After hiding progress, a failed submission toasts its message, code 4000 passes
                // the merged result to submitSuccess, and any other code toasts. A null submit
                // response only hides progress.
                if (mView == null || submitZipBaseResponse == null) {
                    return;
                }

                mView.hideProgress();

                BaseResponse<SubmitResultResp> mSubmitResultBaseResponse = submitZipBaseResponse.mSubmitResultBaseResponse;

                if( mSubmitResultBaseResponse != null) {
                    if (!mSubmitResultBaseResponse.getSuccess()) {
                        ToastUtil.showShortStr(mSubmitResultBaseResponse.getMsg());
                        return;
                    }

                    if (mSubmitResultBaseResponse.getCode() == 4000) {
                        mView.submitSuccess(toSubmitZipResp(submitZipBaseResponse));
                    } else {
                        ToastUtil.showShortStr(mSubmitResultBaseResponse.getMsg());
                    }
                }
            }
        });
    }




    /**
     * 组装提交后列表的返回结构体
     */
    private SubmitZipResp  toSubmitZipResp(SubmitZipBaseResponse submitZipBaseResponse) {
        // Pairs the submit payload with the recommended-task payload into the single object that
        // submitSuccess expects; it is reached only after the submit response has been checked as
        // successful with code 4000.
        BaseResponse<SubmitResultResp> mSubmitResultBaseResponse = submitZipBaseResponse.mSubmitResultBaseResponse;
        BaseResponse<TaskListBean> mTaskListBeanBaseResponse = submitZipBaseResponse.mTaskListBeanBaseResponse;

        return new SubmitZipResp(mSubmitResultBaseResponse.getData(), mTaskListBeanBaseResponse.getData());

    }


    /**
     * 保存数据
     */
    @Override
    public void saveEdit(long taskBaseId, final long taskApplyId, String content) {
        // Saves the current content as a draft for the given task and application. Code 4000 calls
        // editSuccess, and any other code shows the server message.
        Map<String, String> params = new HashMap<>();
        params.put("taskBaseId", String.valueOf(taskBaseId));
        params.put("taskApplyId", String.valueOf(taskApplyId));
        params.put("content", content);
        submitService.saveEdit(params)
                .compose(new DefaultTransformer<Response<BaseResponse>, BaseResponse>(mView.getViewActivity()))
                .compose(mView.<BaseResponse>bindToLifecycle())
                .doOnSubscribe(disposable -> {
                    mView.showProgress();
                })
                .subscribe(new ToastObserver<BaseResponse>(mView.getViewActivity()) {
                    @Override
                    public void onComplete() {
                        if (mView != null) {
                            mView.hideProgress();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        if (mView != null) {
                            mView.hideProgress();
                        }
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (baseResponse.getCode() == 4000) {
                            mView.editSuccess();

                        } else {
                            ToastUtil.showShortStr(baseResponse.getMsg());
                        }
                    }
                });
    }

    /**
     * 获取拍照保存地址
     */
    @Override
    public void takePhoto(FragmentActivity activity) {
        // Stores the file returned by the helper so that takePhotoCallBack can later compress that
        // same file in place and upload it.
        imageFile = PictureSelectorHelper.takePhoto(activity, 10002);
    }

    @Override
    public void takePhotoByLocal(FragmentActivity activity) {
        // Only the config value "1" for customPicSelector selects CustomPictureSelector; a missing
        // key defaults to "0", and any value other than "1" uses PictureSelectorHelper. Both store
        // the returned file in imageFile.
        if ("1".equals(ConfigCenter.getValue("customPicSelector", "0"))) {
            imageFile = CustomPictureSelector.selectPicture(activity, 10001);
        } else {
            imageFile = PictureSelectorHelper.takePhotoByLocal(activity, 10001);
        }
    }

    @Override
    public void takePhotoByLocalCallBack(Intent intent) {
        // A null result intent ends the flow with a toast and hides any progress.
        if (intent == null) {
            ToastUtil.showShortStr("选择图片失败");
            mView.hideProgress();
            return;
        }
        // Two sources are tried. When PictureSelector returns a non-empty list, only its first
        // item is used; otherwise the image path is read from the intent through PhotoUtil.
        List<LocalMedia> selectMediaList = PictureSelector.obtainMultipleResult(intent);

        if (!CollectionUtil.isEmpty(selectMediaList) && selectMediaList.size() > 0) {
            LocalMedia localMedia = selectMediaList.get(0);
            // 压缩后的地址 / path
            String compressPath = localMedia.getCompressPath();
            // When checkedAndroid_Q() is true, the Android Q path replaces the compressed path, so
            // the compressed path is used only when that check is false.
            if (SdkVersionUtils.checkedAndroid_Q()) {
                // Android Q 版本
                compressPath = localMedia.getAndroidQToPath();
            }
            if (StringUtil.isNotNull(compressPath)) {
                // imageFile can still be null here, for example when this presenter instance did
                // not start the selection, so the helper supplies a file before the existence
                // check.
                if (imageFile == null) {
                    imageFile = PictureSelectorHelper.getImageFile(mView.getViewActivity());
                }
                // The existing target file is overwritten with a reduced copy of the selected
                // image from compressPath, and then uploaded; a missing file ends with a toast.
                if (imageFile.exists()) {
                    compressImageFile(compressPath, imageFile);
                    uploadImage(imageFile);
                } else {
                    ToastUtil.showShortStr("选择图片失败");
                    mView.hideProgress();
                }
            } else {
                ToastUtil.showShortStr("选择图片失败");
                mView.hideProgress();
            }

            for (LocalMedia media : selectMediaList) {
                if (media == null) {
                    continue;
                }
                String log = "\n是否压缩:" + media.isCompressed();
                log += "\n压缩:" + media.getCompressPath();
                log += "\n原图:" + media.getPath();
                log += "\n是否裁剪:" + media.isCut();
                log += "\n裁剪:" + media.getCutPath();
                log += "\n是否开启原图:" + media.isOriginal();
                log += "\n原图路径:" + media.getOriginalPath();
                log += "\nAndroid Q 特有Path:" + media.getAndroidQToPath();
            }
        } else {
            // Fallback branch for intents that PictureSelector did not fill: the path is resolved
            // from the intent and follows the same compress-then-upload steps into imageFile.
            if (imageFile == null) {
                imageFile = PictureSelectorHelper.getImageFile(mView.getViewActivity());
            }
            String path = PhotoUtil.GetPhotoPath(mView.getViewActivity(), intent);
            if (StringUtil.isNotNull(path)) {
                compressImageFile(path, imageFile);
                uploadImage(imageFile);
            } else {
                ToastUtil.showShortStr("选择图片失败");
                mView.hideProgress();
            }
        }
    }

    /**
     * 拍照获取的地址
     */
    @Override
    public void takePhotoCallBack() {
        // Expects takePhoto to have set imageFile earlier. The captured photo is read from
        // imageFile's own path and the reduced bitmap is written back to the same file before
        // upload.
        if (imageFile == null) {
            ToastUtil.showShortStr("文件不存在");
            mView.hideProgress();
            return;
        }
        compressImageFile(imageFile.getAbsolutePath(), imageFile);
        uploadImage(imageFile);
    }

    /**
     * Decodes the image at oldFilePath through PhotoUtil.CompresPhoto with the arguments 500 and
     * 800, then writes the bitmap into newFile. A null or empty path writes nothing and leaves
     * newFile unchanged.
     */
    private void compressImageFile(String oldFilePath, File newFile) {
        if(StringUtil.isNotNull(oldFilePath)){
            Bitmap bitmap = PhotoUtil.CompresPhoto(oldFilePath,
                    500,
                    800);
            PhotoUtil.SaveBitmapFile(bitmap, newFile);
        }
    }

    /**
     * Uploads the file as a multipart field named image that keeps the file's name. The request
     * runs on the io scheduler, attachFileToPhoto enriches the response there, and the results are
     * observed on the main thread. Progress is hidden in onError or onComplete.
     */
    private void uploadImage(File imageFile) {
        if (!imageFile.exists()) {
            ToastUtil.showShortStr("操作失败");
            mView.hideProgress();
            return;
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
        MultipartBody.Part requestBodyPart = MultipartBody.Part.createFormData("image", imageFile.getName(), requestBody);

        submitService.requestUploadHealthImage(requestBodyPart)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(mView.<Response<BaseResponse<PhotoBean>>>bindToLifecycle())
                .doOnSubscribe(disposable -> {
                    mView.showProgress();
                })
                .<Response<BaseResponse<PhotoBean>>>map(response -> attachFileToPhoto(imageFile, response))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Response<BaseResponse<PhotoBean>>>(mView.getViewActivity()) {
                    @Override
                    public void onNext(Response<BaseResponse<PhotoBean>> response) {
                        if (mView == null || response == null) {
                            return;
                        }
                        // The screenshot is shown only when the body exists, reports success and
                        // carries data; every other response just toasts a failure.
                        if (response.body() != null && response.body().getSuccess() && response.body().getData() != null) {
                            mView.showSelectScreenshot(response.body().getData());
                        } else {
                            ToastUtil.showShortStr("操作失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                       ToastUtil.showShortStr("操作失败");
                       if (mView != null) {
                           mView.hideProgress();
                       }
                    }

                    @Override
                    public void onComplete() {
                        if (mView != null) {
                            mView.hideProgress();
                        }
                    }
                });
    }

    /**
     * Static helper used in the upload map step. For a successful body, it records the local
     * file's absolute path as the origin file name and attaches the File itself to the returned
     * PhotoBean, so the view gets the server result together with the local image. It returns the
     * same response object in every case.
     */
    static public Response attachFileToPhoto(File file, Response response) throws Exception {
        if (null != response && response.body() != null && ((BaseResponse) response.body()).getSuccess()) {
            ((PhotoBean) ((BaseResponse) response.body()).getData()).setOriginFileName(file.getAbsolutePath());
            ((PhotoBean) ((BaseResponse) response.body()).getData()).setFile(file);
        }
        return response;
    }

}
