package app.core.business.task.contract;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.obdatix.common.entity.PhotoBean;
import com.obdatix.customer.task.entity.SubmitZipResp;
import com.obdatix.customer.task.entity.TaskApplyBean;
import com.obdatix.customer.task.entity.TaskDetailSecBean;
import com.obdatix.customer.task.entity.TicketMergeBean;

import core.lib.base.mvp.BaseJobPresenter;
import core.lib.base.mvp.BaseView;

/** The task-submit page: apply for a task, take its tickets, hand in the result and edit it. */
public interface TaskSubmitContract {

  interface View2 extends BaseView<Presenter> {
    /** The server forbids this user to apply (code 4009): a dialog of its own. */
    void showLimitDialog(String msg);

    /** The task can't be applied for any more (codes 4060, 4061). */
    void setSubmitButtonUnavailable(String msg);

    void showApplyResult(int ticketDetailId, TaskApplyBean data, TaskDetailSecBean detail);

    void doRefresh(TaskDetailSecBean detail);

    void showTicketList(TicketMergeBean ticketMerge);

    void submitSuccess(SubmitZipResp resp);

    void editSuccess();

    void showSelectScreenshot(PhotoBean photo);
  }

  interface Presenter extends BaseJobPresenter {
    void applyTask(long taskBaseId, int ticketDetailId, long activityId);

    void getTaskDetail(long taskBaseId, boolean isNeedLoading);

    void receiveAndQueryTicket(long taskBaseId);

    void submitTask(long taskBaseId, long taskApplyId, String condition);

    void saveEdit(long taskBaseId, long taskApplyId, String content);

    void takePhoto(FragmentActivity activity);

    void takePhotoByLocal(FragmentActivity activity);

    void takePhotoByLocalCallBack(Intent intent);

    void takePhotoCallBack();
  }
}
