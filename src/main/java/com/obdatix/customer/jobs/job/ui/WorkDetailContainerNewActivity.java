/*
 * Hosts one job-detail fragment in a container and drives a timed "browse" countdown over it.
 * initView hands the intent extras to the presenter and starts loading. The presenter answers
 * through the show methods, which either reload the current fragment or replace it with a type
 * chosen by AppConfig.jobStyle. A browse countdown comes either from browserBegin, whose reply
 * reaches initNewProgress, or from a count_down_time extra read by initCountDown; it starts only
 * once detailShown is set. Activity results, a local broadcast consumed in onRestart, and
 * event-bus events all lead back to presenter reloads, and onBackPressed returns the remaining
 * countdown to the caller.
 */
package com.obdatix.customer.jobs.job.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import lib.app.common.AppConfig;
import com.app.common.countdown.CountDownController;
import app.work.apply.LoginStateUtil;
import app.work.apply.ToastUtil;
import com.app.common.util.notify.NotificationHelper;
import com.app.common.widget.CountDownInfo;
import com.app.common.widget.listener.CountDownCallback;
import com.app.common.widget.listener.CountDownShowListener;
import com.app.events.common.BrowseFinishEvent;
import com.app.events.common.LoginEvent;
import com.app.jobs.job.detail.contract.JobDetailContract;
import app.base.jobs.job.detail.event.PartJobEvent;
import com.app.jobs.job.detail.presenter.WorkDetailPresenter;
import lib.app.router.core.support.util.ExtrasUtil;
import com.obdatix.common.entity.PushMessageBean;
import com.obdatix.common.view.CircleCountDownNewView;
import com.obdatix.common.view.CircleCountDownView;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.job.dialog.RecommendJobDialogManager;
import com.obdatix.customer.jobs.job.entity.BrowserResp;
import com.obdatix.customer.jobs.job.entity.NewerWelfareRewardBean;
import com.obdatix.customer.jobs.job.popupwindow.TaskBrowsePopupWindow;
import com.obdatix.lib.base.mvp.AbsBackActivity;
import app.base.bus.AppEventBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Registered under this route path. Callers pass partJobId, algorithmStrategyId, newBrowserJob,
 * count_down_time and PushMessageBean as extras, and all of them are read below.
 */
@Route(path = "/jobs/workdetail")
public class WorkDetailContainerNewActivity extends AbsBackActivity<JobDetailContract.Presenter> implements JobDetailContract.View {
    /**
     * The fragment last committed by replaceFragment, and null until the first show call.
     * instanceof checks on it decide whether a show call reloads in place or replaces, and where
     * activity results, permission results and the coin dialog are forwarded.
     */
    public Fragment currentFragment;
    public FragmentManager fragmentManager;
    public Context context;
    public View defaultView;
    public View toolbar;

    public ImageView nullDataImage;
    public TextView nullDataText;
    public TextView addButton;
    public CircleCountDownView countDownView;
    public CircleCountDownNewView taskCountDownView;
    /**
     * 倒计时控件
     */
    public CountDownController countDownController;
    /**
     * Set once initCountDown finds a count_down_time extra or initNewProgress gets a browse reply.
     * onBackPressed and onDetailShow touch the controller only when this is true.
     */
    public boolean hasCountDown = false;
    public ViewGroup detailContainer;
    public String algorithmStrategyId;
    /**
     * Set by the WorkDetailRefresh broadcast while the page is in the background, and consumed
     * once in onRestart.
     */
    public boolean needRefresh = false;
    public TaskBrowsePopupWindow browsePopupWindow;
    public GestureDetector gestureDetector; //滑动检测
    public boolean hasScrolled; //是否滑动过页面
    public boolean pausedForScroll; //因未滑动页面而暂停了倒计时
    public boolean detailShown; //详情已展示
    public Disposable eventDisposable;
    public BroadcastReceiver refreshReceiver;
    /**
     * Backs isDestroy for the presenter; it is set in onDestroy and cleared again in every
     * onResume.
     */
    public boolean destroyed = false;


    @Override
    public int getLayoutId() {
        return R.layout.activity_work_detail_container;
    }

    @Override
    public void initView() {
        // Kept for sendNotificationMsg, which needs a Context.
        context = this;

        // The presenter is built with this view before any presenter call in this method.
        new WorkDetailPresenter(this);
        //获取intent
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                algorithmStrategyId = bundle.getString("algorithmStrategyId");
            }
        }
        toolbar = findViewById(R.id.common_toolbar);
        // Styles "2", "3" and "4" hide the common toolbar. jobStyle is dereferenced here, so it
        // must not be null.
        if (AppConfig.jobStyle.equals("2")
                || AppConfig.jobStyle.equals("3")
                || AppConfig.jobStyle.equals("4")) {
            toolbar.setVisibility(View.GONE);
        }

        defaultView = findViewById(R.id.default_view);
        nullDataImage = findViewById(R.id.null_data_img);
        nullDataText = findViewById(R.id.nulldata);
        addButton = findViewById(R.id.add_button);
        // Acts as the retry button once setNetError has shown it; a tap reloads through getData
        // behind a loading dialog.
        addButton.setOnClickListener(view -> {
            //网络异常，点击刷新
            showLoadingDialog();
            presenter.getData();
        });
        countDownView = findViewById(R.id.view_count_down);
        detailContainer = findViewById(R.id.lay_workdetail_container);

        taskCountDownView = findViewById(R.id.view_count_down_for_task);
        getWindow().setBackgroundDrawable(null);
        needRefresh = false;
        fragmentManager = getSupportFragmentManager();

        getWindow().setBackgroundDrawable(null);
        //toolbar
        setTitle(R.string.app_name);
        // The intent's extras, or an empty bundle when there are none, get algorithmStrategyId
        // written back, so parseBundle always sees that key. Its value is null when the intent
        // lacked it.
        Bundle bundle;
        if (getIntent().getExtras() == null) {
            bundle = new Bundle();
        } else {
            bundle = getIntent().getExtras();
        }
        bundle.putString("algorithmStrategyId", algorithmStrategyId);
        presenter.parseBundle(bundle);

        showLoadingDialog(getString(R.string.loading_msg));
        // A push message that arrived with the intent is reported through NotificationHelper,
        // using its type, data id and order number.
        PushMessageBean serializableExtra = (PushMessageBean) getIntent().getSerializableExtra("PushMessageBean");
        if (serializableExtra != null) {
            sendNotificationMsg(serializableExtra);
        }
        presenter.task();
        registerEvents();
        // 隐藏标题
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // A new browse job with a logged-in user asks for a fresh countdown keyed by partJobId.
        // The id is "0" when the extra is missing, and the reply arrives in initNewProgress.
        // Otherwise initCountDown restores a countdown carried in the intent.
        if (isNewUploadBrowser(this) && !LoginStateUtil.isLogout(this)) {
            presenter.browserBegin(String.valueOf(ExtrasUtil.parse(getIntent().getExtras(), "partJobId", 0)));
        } else {
            initCountDown();
        }
        // Records on the shared recommend-dialog manager that the detail page has been opened.
        RecommendJobDialogManager.INSTANCE.setHasJumpToWorkDetailPage(true);
        // Only the first scroll does anything. It sets hasScrolled, and if onTick has already
        // stopped the countdown for want of a scroll, it resumes it here.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!hasScrolled) {
                    hasScrolled = true;
                    if (pausedForScroll && countDownController != null) {
                        countDownController.resume();
                    }
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The current detail fragment sees the result first. A RESULT_OK for request 1, or 102 as
        // either the request or the result code, then reloads through refresh.
        if (currentFragment instanceof BaseWorkDetailFragment) {
            ((BaseWorkDetailFragment) currentFragment).onActivityResultSelf(requestCode, resultCode, data);
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            refresh();
        }
        if (requestCode == 102 || resultCode == 102) {
            refresh();
        }
    }

    /**
     * Reruns presenter.task, the call initView makes. onNewIntent and the retry button use getData
     * instead.
     */
    public void refresh() {
        presenter.task();

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent reads, such as partJobId in
        // initNewProgress, see the new extras. No countdown is set up again here.
        setIntent(intent);
        Bundle bundle;
        if (getIntent().getExtras() == null) {
            bundle = new Bundle();
        } else {
            bundle = getIntent().getExtras();
        }
        // algorithmStrategyId is read again from the new intent, as initView does for the first.
        algorithmStrategyId = bundle.getString("algorithmStrategyId");
        bundle.putString("algorithmStrategyId", algorithmStrategyId);
        presenter.parseBundle(bundle);
        showLoadingDialog(getString(R.string.loading_msg));
        // The fragment is not touched here. The reply comes back through a show method, which
        // reloads the current fragment in place when its type matches.
        presenter.getData();

        PushMessageBean serializableExtra = (PushMessageBean) getIntent().getSerializableExtra("PushMessageBean");
        if (serializableExtra != null) {
            sendNotificationMsg(serializableExtra);
        }
    }

    private void showWorkDetail(Bundle bundle) {
        // The existing fragment is reused. Styles "2", "3" and "4" pick their own fragment type,
        // and these are the same styles that hide the toolbar.
        if (currentFragment instanceof BaseWorkDetailFragment) {
            (((BaseWorkDetailFragment) currentFragment)).reloadFromBundle(bundle);
        } else {
            // Starts as NormalWorkDetailFragment and is overwritten by whichever style check
            // matches; for style "4" the result is NormalWorkDetailOptimizeFragment.
            Fragment baseWorkDetailFragment = new NormalWorkDetailFragment();
            if(AppConfig.jobStyle.equals("2")){
                baseWorkDetailFragment = new NormalWorkDetailFragmentType4();
            }
            if(AppConfig.jobStyle.equals("3")){
                baseWorkDetailFragment = new NormalWorkDetailFragmentType5();
            }
            if(AppConfig.jobStyle.equals("4")){
                baseWorkDetailFragment = new NormalWorkDetailOptimizeFragment();
            }
            // The presenter's bundle becomes the new fragment's arguments.
            baseWorkDetailFragment.setArguments(bundle);
            replaceFragment(baseWorkDetailFragment);
            if (!detailShown) {
                // Only a newly created fragment triggers onDetailShow; a reload of the existing
                // one does not. It is called whether or not the browse reply has come yet, so a
                // later initNewProgress sees detailShown. The callback runs 60 ms later, so it
                // checks again that the activity is still alive.
                detailContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!WorkDetailContainerNewActivity.this.isFinishing() && !WorkDetailContainerNewActivity.this.isDestroyed()) {
                            onDetailShow();
                        }
                    }
                }, 60);
            }
        }
    }

    /**
     * showNomal, showVolunteer, showFamous and showPerfect all go through showWorkDetail. Each
     * then hides the empty/error view.
     */
    @Override
    public void showNomal(Bundle data) {
        showWorkDetail(data);
        defaultView.setVisibility(View.GONE);
    }

    @Override
    public void showVolunteer(Bundle data) {
        showWorkDetail(data);
        defaultView.setVisibility(View.GONE);
    }

    @Override
    public void showFamous(Bundle data) {
        showWorkDetail(data);
        defaultView.setVisibility(View.GONE);
    }

    /**
     * Reloads only when the current fragment is already a PayJobFragment. Otherwise it replaces it
     * and, when the detail has not been shown yet, schedules onDetailShow after 60 ms with the
     * same liveness check as showWorkDetail.
     */
    @Override
    public void showPayJob(Bundle extras) {
        if (currentFragment instanceof PayJobFragment) {
            ((PayJobFragment) currentFragment).reloadFromBundle(extras);
        } else {
            Fragment baseWorkDetailFragment = new PayJobFragment();
            baseWorkDetailFragment.setArguments(extras);
            replaceFragment(baseWorkDetailFragment);
            if (!detailShown) {
                detailContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!WorkDetailContainerNewActivity.this.isFinishing() && !WorkDetailContainerNewActivity.this.isDestroyed()) {
                            onDetailShow();
                        }
                    }
                }, 60);
            }
        }
        defaultView.setVisibility(View.GONE);
    }

    @Override
    public void showPerfect(Bundle extras) {
        showWorkDetail(extras);
        defaultView.setVisibility(View.GONE);
    }

    /**
     * Nothing is committed while finishing, and currentFragment then keeps the old fragment.
     * commitAllowingStateLoss lets the replace go through even after state has been saved, where a
     * plain commit throws, at the cost that the change may be lost if state is restored.
     */
    private void replaceFragment(Fragment fragment) {
        if (!isFinishing()) {
            fragmentManager.beginTransaction().replace(R.id.lay_workdetail_container, fragment).commitAllowingStateLoss();
            currentFragment = fragment;
        }
    }

    /**
     * Turns the empty view into a network-error state: the no-connection image, no text, and
     * addButton shown as the retry action.
     */
    @Override
    public void setNetError() {
        nullDataImage.setImageResource(R.drawable.no_connect_img);
        nullDataText.setVisibility(View.GONE);
        addButton.setText("加载失败，再试试");
        addButton.setVisibility(View.VISIBLE);
        defaultView.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads only when a broadcast asked for it. The flag is cleared either way, so one or many
     * broadcasts cause at most one reload per restart.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (needRefresh) {
            presenter.getData();
        }
        needRefresh = false;
    }

    @Override
    public boolean isDestroy() {
        return destroyed;
    }

    @Override
    public void onResume() {
        destroyed = false;
        super.onResume();
    }

    /**
     * Besides the base behaviour, reruns task whenever the base class reports the page needs
     * refreshing.
     */
    @Override
    public void pageResumeNeedRefresh() {
        super.pageResumeNeedRefresh();
        presenter.task();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        unregisterEvents();
        super.onDestroy();
    }

    @Override
    public void getData() {
        presenter.getData();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showShortStr(msg);
    }

    /**
     * Every touch goes through the detector before normal dispatch, so scrolls inside the
     * fragment's own views also count. The detector's return value is ignored, so it never
     * consumes an event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * @param browserResp 职位介绍页倒计时
     */
    @Override
    public void initNewProgress(BrowserResp browserResp) {
        // With a null reply no countdown is set up.
        if (browserResp == null) {
            return;
        }
        hasCountDown = true;
        // The partJobId is read once at setup and captured for onFinish, so finishBrowser reports
        // the job this countdown began for.
        final String browsePartJobId = String.valueOf(ExtrasUtil.parse(getIntent().getExtras(), "partJobId", 0));
        long browserSeconds = browserResp.getBrowserSeconds();
        taskCountDownView.setDoDurationCallback(new CountDownCallback() {
            @Override
            public void onTick(float v) {
                // When the tick value falls under 0.2 and the page has not been scrolled, the
                // controller stops. pausedForScroll then lets the first scroll resume it.
                if (v < 0.2 && !hasScrolled) {
                    pausedForScroll = true;
                    countDownController.stop();
                    ToastUtil.showShortStr("滑动页面才可倒计时哦~");
                }
            }

            @Override
            public void onFinish() {
                //倒计时结束，发请求
                presenter.finishBrowser(browsePartJobId, browserResp.getMoney());
            }
        });
        taskCountDownView.setValue(browserResp.getMoney());
        // A new controller bound to taskCountDownView replaces any earlier one; the one built by
        // initCountDown drives countDownView instead.
        countDownController = new CountDownController(taskCountDownView);
        countDownController.setCountDownShowListener(new CountDownShowListener() {
            @Override
            public boolean beforeShow(@NonNull CountDownInfo countDownInfo) {
                // Before the countdown appears, a popup showing the browse seconds is centred over
                // the container and the controller runs its browse animation with it.
                browsePopupWindow = new TaskBrowsePopupWindow(WorkDetailContainerNewActivity.this);
                browsePopupWindow.setText(browserResp.getBrowserSeconds());
                browsePopupWindow.showAtLocation(detailContainer, Gravity.CENTER, 0, 0);
                countDownController.showBrowseAnimal(WorkDetailContainerNewActivity.this, taskCountDownView, browsePopupWindow, detailContainer);
                return true;
            }
        });
        countDownController.setCountDownTime(browserSeconds);
        // Starts now only if the detail is already shown; otherwise onDetailShow starts it. Either
        // order of browse reply and fragment display therefore ends in one start.
        if (detailShown) {
            countDownController.start(countDownController.getCountDownTime());
        }
    }

    @Override
    public void browserFinish(NewerWelfareRewardBean job) {
        // INVISIBLE keeps the countdown's layout space. The reward dialog goes through the current
        // fragment, and BrowseFinishEvent tells other subscribers the browse is done.
        taskCountDownView.setVisibility(View.INVISIBLE);
        showCoinDialog(job);
        AppEventBus.getInstance().post(new BrowseFinishEvent());
    }

    /**
     * intent 中的 newBrowserJob 是否为 "1"
     */
    public boolean isNewUploadBrowser(Activity mActivity) {
        return mActivity.getIntent() != null && mActivity.getIntent().hasExtra("newBrowserJob")
                && "1".equals(mActivity.getIntent().getStringExtra("newBrowserJob"));
    }

    @Override
    public void onBackPressed() {
        // The countdown is stopped and, when the time left is not negative, returned together with
        // partJobId. For example, 12 left gives count_down_time=12, which initCountDown reads when
        // the page is opened again with it.
        if (hasCountDown) {
            countDownController.stop();
            if (countDownController.getCountDownTime() >= 0) {
                Intent in = new Intent();
                in.putExtra("count_down_time", countDownController.getCountDownTime());
                in.putExtra("partJobId", presenter.getPartJobId());
                setResult(RESULT_OK, in);
            }
        }
        super.onBackPressed();
    }

    /**
     * Reached 60 ms after the first fragment is placed. It also starts a countdown that was set up
     * earlier, whether by initCountDown or initNewProgress.
     */
    public void onDetailShow() {
        detailShown = true;
        if (hasCountDown) {
            if (countDownController != null) {
                countDownController.show();
                countDownController.start(countDownController.getCountDownTime());
            }
        }
    }

    private void initCountDown() {
        // Without the extra, hasCountDown stays false and no controller exists. With it, the
        // controller is only configured here; onDetailShow shows and starts it.
        if (getIntent().hasExtra("count_down_time")) {
            hasCountDown = true;
            long longExtra = getIntent().getLongExtra("count_down_time", 0);
            countDownController = new CountDownController(countDownView);
            countDownController.setCountDownTime(longExtra);
        }
    }

    private void sendNotificationMsg(PushMessageBean pushId) {
        NotificationHelper.getInstance().sendNotificationMsg(context, pushId.getType(), String.valueOf(pushId.getDataId()), pushId.getPushOrderNumber());
    }

    /**
     * Both registrations are guarded, so a repeated call does not register twice. They are undone
     * by unregisterEvents from onDestroy.
     */
    private void registerEvents() {
        if (refreshReceiver == null) {
            refreshReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("WorkDetailRefresh".equals(intent.getAction())) {
                        needRefresh = true;
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("WorkDetailRefresh");
            LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, intentFilter);
        }
        if (eventDisposable == null || eventDisposable.isDisposed()) {
            // A PartJobEvent refreshes only when its partJobId matches the job in the current
            // detail fragment; a LoginEvent always refreshes.
            eventDisposable = AppEventBus.getInstance().toObservable(this, PartJobEvent.class, LoginEvent.class).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    if (o instanceof PartJobEvent) {
                        if (currentFragment instanceof BaseWorkDetailFragment
                                && ((BaseWorkDetailFragment) currentFragment).getWorkDetail().getPartJobId() == ((PartJobEvent) o).partJobId) {
                            refresh();
                        }
                    } else if (o instanceof LoginEvent) {
                        refresh();
                    }
                }
            });
        }
    }

    private void showCoinDialog(NewerWelfareRewardBean job) {
        // The dialog is shown only when the current fragment is a BaseWorkDetailFragment;
        // otherwise nothing appears.
        if (currentFragment instanceof BaseWorkDetailFragment) {
            ((BaseWorkDetailFragment) currentFragment).showCoinDialog(this, job);
        }
    }

    private void unregisterEvents() {
        // The receiver is cleared so registerEvents could register again. The disposable is
        // disposed but kept, and registerEvents' isDisposed check covers that case.
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        if (eventDisposable != null) {
            eventDisposable.dispose();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request 1001 goes only to a current BaseWorkDetailFragment and skips super; every other
        // code goes to super.
        if (requestCode != 1001) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            if (currentFragment instanceof BaseWorkDetailFragment) {
                currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
