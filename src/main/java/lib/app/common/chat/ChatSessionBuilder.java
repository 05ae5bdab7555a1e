package lib.app.common.chat;

import android.app.Activity;

import com.im.chat.ImClient;
import com.obdatix.common.util.DBUtil;

/** Opens the chat between the user and the employer of a sign-up. */
public class ChatSessionBuilder {
  private final Activity activity;
  private boolean finishActivity;

  public ChatSessionBuilder(Activity activity) {
    this.activity = activity;
  }

  /** Whether the page that asked for the chat closes once the chat opens. */
  public ChatSessionBuilder finishActivity(boolean finish) {
    finishActivity = finish;
    return this;
  }

  /** The one-to-one session with the employer of the sign-up partJobApplyId of job partJobId. */
  public void startP2PSession(long partJobId, long partJobApplyId) {
    ImClient.login(DBUtil.getHXUsername(activity), DBUtil.getHXPassword(activity));
    ImClient.openP2PSession(activity, "job_" + partJobId + "_" + partJobApplyId,
        "{\"partJobId\":" + partJobId + ",\"partJobApplyId\":" + partJobApplyId + "}");
    if (finishActivity) {
      activity.finish();
    }
  }
}
