/*
 * Runs a profile page fragment that shows user, balance, apply-count and banner data pushed by the
 * presenter through the MineContract.View callbacks. The root view is inflated and wired once,
 * then reused on later onCreateView calls. Every resume restarts the banner timer and asks the
 * presenter for task, refresh and module resources. Taps go through onClick to navigator routes;
 * some are gated on login by redirectIfLoggedOut, and many are reported through trackDefaultEvent.
 * A sticky event-bus subscription stores the cash-subsidy entity that addCashSubsidyIcon later
 * reads, and onDestroyView disposes that subscription.
 */
package com.obdatix.customer.me.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obdatix.common.component.banner.BannerView;
import com.obdatix.common.entity.CashSubsidyInfoEntity;
import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.customer.me.R;
import com.obdatix.customer.me.entity.ApplyInfoEntity;
import com.obdatix.customer.me.entity.QtbMoneyInfoEntity;
import com.obdatix.customer.me.entity.UserApplyStatisticBean;
import com.obdatix.customer.me.entity.UserEntity;
import com.obdatix.lib.base.mvp.AbsFragment;

import app.base.bus.AppEventBus;
import app.base.image.ImageLoaderHolder;
import app.base.tools.config.ConfigCenter;
import app.core.kit.track.aop.click.ClickTraceHook;
import lib.app.common.AppConfig;
import app.core.common.config.JobsConfigUtil;
import app.work.apply.DensityUtils;
import app.work.apply.EventStatistics;
import app.work.apply.LoginStateUtil;
import app.work.apply.MeiqiaHelper;
import app.work.apply.StringUtil;
import app.work.customer.me.MeConstants;
import app.work.customer.me.contract.MineContract;
import com.obdatix.customer.me.presenter.MinePresenter;
import app.work.lib.route.nav.impl.ArouterNavigator;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MineFragmentUIStyle5 extends AbsFragment<MineContract.Presenter> implements MineContract.View, View.OnClickListener {

    /**
     * Kept so onDestroyView can dispose it; subscribeCashSubsidy reassigns it on every
     * onCreateView call that gets past the config check.
     */
    public Disposable subscription;
    public BannerView bannerView;
    public View bannerContainer;

    public static final int DEFAULT_LIMIT = 200;
    public static final String ZERO_VALUE = "0";

    public ImageView avatarView;
    public TextView nicknameView, balanceView, applyRecordView, loginHintView;
    public View rootView, infoLayout;
    public LinearLayout editUserInfoLayout;
    /**
     * Shared and mutated: trackNewEvent and trackPEvent overwrite positionSec on this same
     * instance before each report, so it always holds the last position tracked.
     */
    public TrackPositionIdEntity newEventPosition = new TrackPositionIdEntity(1301L, 1001L);
    /**
     * Used only for the gold-coin click report and never mutated, unlike newEventPosition.
     */
    public TrackPositionIdEntity clickEventPosition = new TrackPositionIdEntity(1301L, 1003L);
    /**
     * Empty entity passed with every trackDefaultEvent call, so default click reports carry no
     * jump data.
     */
    public JumpEntity jumpEntity = new JumpEntity();
    /**
     * Stays null until the sticky CashSubsidyInfoEntity arrives; addCashSubsidyIcon treats null as
     * no active subsidy.
     */
    public CashSubsidyInfoEntity cashSubsidyInfo;

    /**
     * Reports a click-type event: it rebuilds the shared position if it was nulled, sets
     * positionSec to positionId, then hands position, event code and jump entity to the statistics
     * call.
     */
    private void trackNewEvent(long positionId, long eventCode, JumpEntity jumpEntity) {
        if (newEventPosition == null) {
            newEventPosition = new TrackPositionIdEntity(1301L, 1001L);
        }
        newEventPosition.positionSec = positionId;
        EventStatistics.statisticNewEventActionC(newEventPosition, eventCode, jumpEntity);
    }

    /**
     * Same steps as trackNewEvent, but reports an exposure-type event; the banner's onBannerShow
     * callback uses it.
     */
    private void trackPEvent(long positionId, long eventCode, JumpEntity jumpEntity) {
        if (newEventPosition == null) {
            newEventPosition = new TrackPositionIdEntity(1301L, 1001L);
        }
        newEventPosition.positionSec = positionId;
        EventStatistics.statisticNewEventActionP(newEventPosition,eventCode,jumpEntity);
    }

    /**
     * Looks up and wires the views once per inflated rootView; onCreateView calls it only when the
     * cached view is first built.
     */
    private void initView(View view) {

        avatarView = view.findViewById(R.id.avatar);
        avatarView.setImageResource(R.drawable.resume_default_head);
        nicknameView = view.findViewById(R.id.nickname);
        balanceView = view.findViewById(R.id.mBalance);
        applyRecordView = view.findViewById(R.id.tv_apply_record_number);
        View btnsetting = view.findViewById(R.id.btn_setting);
        loginHintView = view.findViewById(R.id.tv_click_to_login);
        infoLayout = view.findViewById(R.id.ll_info);

        nicknameView.setOnClickListener(this);


        view.findViewById(R.id.btn_apply_record).setOnClickListener(this);
        view.findViewById(R.id.btn_setting).setOnClickListener(this);
        view.findViewById(R.id.btn_service_center).setOnClickListener(this);
        view.findViewById(R.id.btn_customer_service).setOnClickListener(this);
        view.findViewById(R.id.cl_balance).setOnClickListener(this);
        view.findViewById(R.id.btn_privacy_protocol).setOnClickListener(this);
        view.findViewById(R.id.btn_user_agreement).setOnClickListener(this);
        view.findViewById(R.id.btn_sdk_info).setOnClickListener(this);
        view.findViewById(R.id.btn_sdk_share_info).setOnClickListener(this);
        view.findViewById(R.id.btn_personal_info).setOnClickListener(this);
        editUserInfoLayout = view.findViewById(R.id.btn_edit_userinfo);
        editUserInfoLayout.setOnClickListener(this);

        btnsetting.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        bannerView = view.findViewById(R.id.mine_banner);
        bannerContainer = view.findViewById(R.id.banner_layout);
        // Converts 8 dp to pixels so the banner corner radius scales with screen density.
        bannerView.setRoundingRadius(DensityUtils.dp2px(getContext(), 8));
    }

    /**
     * Opens the shared web page route with MeConstants.AD_URL as the page address.
     */
    public void showAd() {
        ArouterNavigator.newInstance("/common/baseweb").withString("prdUrl", MeConstants.AD_URL).navigation();
    }

    @Override
    public void showAvatar(Uri avatar) {
        if (avatarView != null) {
            // Draws a circular avatar with a 1.0 border in the c_line colour, using the default
            // head drawable both as placeholder and on load error.
            ImageLoaderHolder.getLoader().displayCircleWithBorderImage(avatarView, avatar, 1.0F,getResources().getColor(R.color.c_line), R.drawable.resume_default_head, R.drawable.resume_default_head);
        }
    }

    @Override
    public void showIconResource(List<JumpEntity> iconList) {
        // A null list becomes an empty one so addCashSubsidyIcon can still insert the subsidy
        // entry without a NullPointerException.
        if (iconList == null) {
            iconList = new ArrayList<>();
        }
        addCashSubsidyIcon(iconList);
    }

    // 有现金补贴活动时，将补贴入口插入到图标列表首位
    private void addCashSubsidyIcon(List<JumpEntity> iconList) {
        // Runs only after the sticky subsidy event has set cashSubsidyInfo and showAct is true;
        // the add shifts existing entries right, so [a, b] becomes [subsidy, a, b].
        if (cashSubsidyInfo != null && cashSubsidyInfo.showAct) {
            JumpEntity subsidyEntry = new JumpEntity();
            subsidyEntry.image = cashSubsidyInfo.myPageIcon;
            subsidyEntry.title = cashSubsidyInfo.myPageContent;
            subsidyEntry.jumpType = "/subsidy/home";
            iconList.add(0, subsidyEntry);
        }
    }

    @Override
    public void showDfkResource(List<JumpEntity> dfkList) {
    }

    @Override
    public void showUserInfo(UserEntity userInfo) {
        // Switches to the logged-in layout, reversing showUnLogin: edit button, nickname and info
        // row are shown and the login hint is hidden. userInfo must be non-null, and an empty name
        // shows the placeholder string while other names are trimmed.
        editUserInfoLayout.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(userInfo.getName())) {
            nicknameView.setText(R.string.me_un_nickname);
        } else {
            nicknameView.setText(userInfo.getName().trim());
        }
        nicknameView.setVisibility(View.VISIBLE);
        loginHintView.setVisibility(View.GONE);
        infoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOtherInfo(UserEntity userInfoEntity) {

    }

    @Override
    public void showQtbMoneyInfo(QtbMoneyInfoEntity qtbMoneyInfoEntity) {
        // qtbMoneyInfoEntity must be non-null; a missing wallet object or empty money string both
        // fall back to the zero-balance text.
        if (qtbMoneyInfoEntity.getRewardWalletVO() != null && !TextUtils.isEmpty(qtbMoneyInfoEntity.getRewardWalletVO().getMoney())) {
            balanceView.setText(qtbMoneyInfoEntity.getRewardWalletVO().getMoney());
        } else {
            balanceView.setText(R.string.me_zero_balance);
        }

    }

    @Override
    public void showDogGame(Boolean isDogOpen) {

    }

    @Override
    public void showUnLogin(String version, String phone, String date) {
        // Resets the page to its logged-out look: the nickname is hidden, the login hint is shown,
        // and balance and apply count go back to their defaults.
        nicknameView.setText(version);
        nicknameView.setVisibility(View.GONE);
        loginHintView.setVisibility(View.VISIBLE);
        infoLayout.setVisibility(View.INVISIBLE);
        editUserInfoLayout.setVisibility(View.GONE);
        balanceView.setText(R.string.me_zero_balance);
        applyRecordView.setText("暂无记录");
        initData();
    }

    private void initData() {
    }


    @Override
    public void showSignHistory(@Nullable UserApplyStatisticBean userApplyStatisticBean) {

    }

    @Override
    public void onClick(View v) {
        // Traces every click before dispatch, so even ids with no branch below are recorded.
        ClickTraceHook.onClick(v);
        int id = v.getId();

        // The if-chain matches on the view id, and only the first matching branch runs.
        if (R.id.btn_collect_cert == id) {
            openCollect();
        } else if (R.id.btn_setting == id) {
            ArouterNavigator.newInstance("/me/setting").navigation(getActivity());
            trackDefaultEvent(1017L, 1L);
        } else if (R.id.cl_balance == id) {
            openWallet();
        } else if (R.id.btn_edit_userinfo == id) {
            trackDefaultEvent(1017L, 2L);
            ArouterNavigator.newInstance("/me/userinfo_resume").navigation(getActivity());
        } else if (v.getId() == R.id.avatar || v.getId() == R.id.nickname) {
            trackDefaultEvent(1017L, 3L);
            if (!redirectIfLoggedOut()) {
                ArouterNavigator.newInstance("/me/userinfo_resume").navigation(getActivity());
            }
        } else if (R.id.btn_user_agreement == id){
            // Agreement, privacy and SDK pages all reuse the web route, each with its own URL from
            // AppConfig, a localized title and the same currentId marker.
            ArouterNavigator.newInstance("/common/baseweb").withString("prdUrl",AppConfig.userAgreementUrl).withString("title",getString(R.string.qts_agreement_tips)).withString("currentId","MineFragment").navigation(getContext());
        } else if (R.id.btn_privacy_protocol == id){
            ArouterNavigator.newInstance("/common/baseweb").withString("prdUrl",AppConfig.privacyPolicyUrl).withString("title",getString(R.string.qts_privacy_tips)).withString("currentId","MineFragment").navigation(getContext());
        } else if (R.id.withdrawal == id) {
            openWallet();
        } else if (R.id.cl_my_gold == id) {
            openGoldCoinAccount();
            EventStatistics.statisticEventActionC(clickEventPosition, 1L);
        } else if (R.id.btn_feedback == id) {
            openFeedback();
        } else if (R.id.btn_customer_service == id) {
            MeiqiaHelper.getInstance().toMeiqia(getActivity());
            trackDefaultEvent(1020L, 1L);
        } else if (R.id.clockIn == id) {
            // Logged-out users are sent to login instead of the ad page; the ad event is reported
            // in both cases.
            if (LoginStateUtil.isLogout(getContext())) {
                ArouterNavigator.newInstance("/login/login").navigation(getContext());
            } else {
                openAdPage();
            }
            EventStatistics.statisticADEventActionC(new TrackPositionIdEntity(1020L, 1001L), 1L, 331953L);
        } else if (R.id.btn_apply_record == id) {
            // Opens the sign archive on tab 0, which openSignArchive tracks as event code 1.
            openSignArchive(0);
        } else if (R.id.btn_sdk_info == id){
            ArouterNavigator.newInstance("/common/baseweb").withString("prdUrl", AppConfig.SDK_INFO_URL)
                    .withString("title",getString(R.string.qts_sdk_info_tips)).withString("currentId","MineFragment").navigation(getContext());
        } else if (R.id.btn_sdk_share_info == id){
            ArouterNavigator.newInstance("/common/baseweb").withString("prdUrl",AppConfig.SDK_SHARE_INFO_URL).withString("title",getString(R.string.qts_sdk_share_info_tips)).withString("currentId","MineFragment").navigation(getContext());
        }  else if (R.id.btn_personal_info == id){
            ArouterNavigator.newInstance("/common/baseweb").withString("prdUrl",AppConfig.PERSONAL_INFO_URL).withString("title",getString(R.string.qts_personal_info_tips)).withString("currentId","MineFragment").navigation(getContext());
        } else if (R.id.btn_service_center == id) {
            openServiceCenter();
        } else if (R.id.cl_red_bag == id) {
            // The red-bag web page opens only for logged-in users; otherwise redirectIfLoggedOut
            // has already launched login.
            if (!redirectIfLoggedOut()) {
                ARouter.getInstance().build("/common/baseweb").withString("prdUrl", "https://wallet.example/app/redPackAccount/redpackWithdraw").navigation();
            }
        }
    }

    private void openAdPage() {
        showAd();
    }

    private void openFeedback() {
        // Navigation and its tracking happen only when logged in, so a redirect to login is not
        // counted as a feedback open.
        if (!redirectIfLoggedOut()) {
            ArouterNavigator.newInstance("/me/feedback").navigation();
            trackDefaultEvent(1015L, 1L);
        }
    }

    private void openWallet() {
        // Not gated on login; the cancel_login_redirect flag is passed to the web page instead,
        // and the event is always tracked.
        ARouter.getInstance().build("/common/baseweb").withString("prdUrl", "https://wallet.example").withBoolean("cancel_login_redirect", true).navigation();
        trackDefaultEvent(1002L,1L);
    }

    private void openCollect() {
        ArouterNavigator.newInstance("/jobs/collect").withBoolean("cancel_login_redirect", true).navigation();
        trackDefaultEvent(1013L, 1L);
    }

    /**
     * The event code is the tab index plus one, e.g. index 0 is reported as 1 and index 2 as 3.
     */
    private void openSignArchive(int index) {
        ArouterNavigator.newInstance("/jobs/sign_archive").withBoolean("cancel_login_redirect", true).withInt("selectedIndex", index).navigation(getActivity());
        trackDefaultEvent(1005L, index + 1);
    }

    private void openGoldCoinAccount() {
        if (!redirectIfLoggedOut()) {
            ArouterNavigator.newInstance("/point/gold_coin_account").navigation();
        }
    }

    private void openServiceCenter() {
        // Reads the link from ConfigCenter with an empty default; when it is empty the
        // customer-service chat opens instead of the web page.
        String serviceCenterLink = ConfigCenter.getValue("serviceCenterLink", "");
        if (StringUtil.isEmpty(serviceCenterLink)) {
            MeiqiaHelper.getInstance().toMeiqia(getContext());
        } else {
            ArouterNavigator.newInstance("/common/baseweb").withString("prdUrl", serviceCenterLink).withString("title", "服务中心").withBoolean("cancel_login_redirect", true).navigation();
        }
    }

    /**
     * Returns true after launching the login route; callers skip their own navigation when it
     * does.
     */
    private boolean redirectIfLoggedOut() {
        if (LoginStateUtil.isLogout(getActivity())) {
            ArouterNavigator.newInstance("/login/login").navigation(getActivity());
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new MinePresenter(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is cached, so inflation, initView and initData run only on the first
        // onCreateView; the layout listener only removes itself on the first layout pass.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.me_mine_layout_ui_style_5, container, false);
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            initView(rootView);
            initData();
        }

        // A cached view may still be attached to its old parent, and Android throws if a view that
        // already has a parent is added again, so it is detached first.
        ViewGroup mViewGroup = (ViewGroup) rootView.getParent();
        if (mViewGroup != null) {
            mViewGroup.removeView(rootView);
        }
        // Runs on every onCreateView, including reuse of the cached view, so the subscription is
        // rebuilt after onDestroyView disposed the previous one.
        subscribeCashSubsidy();
        return rootView;
    }

    private void subscribeCashSubsidy() {
        // When this config entry is hidden no subscription is made, and cashSubsidyInfo keeps
        // whatever value it already had.
        if (JobsConfigUtil.isHidden(getContext(), 56)) {
            return;
        }

        // The sticky observable hands over the last posted CashSubsidyInfoEntity even if it was
        // posted before this subscription, and it is tied to the ON_DESTROY lifecycle event.
        subscription = AppEventBus.getInstance().toObservableSticky(this, CashSubsidyInfoEntity.class, Lifecycle.Event.ON_DESTROY).subscribe(new Consumer<CashSubsidyInfoEntity>() {
            @Override
            public void accept(CashSubsidyInfoEntity cashSubsidyInfoEntity) throws Exception {
                // Removing the sticky event consumes it, so later subscribers do not get the same
                // entity again.
                AppEventBus.getInstance().removeStickyEvent(CashSubsidyInfoEntity.class);
                cashSubsidyInfo = cashSubsidyInfoEntity;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer is started only when the banner is visible on screen, matching the stop in
        // onPause.
        if (bannerView != null && bannerView.isShown()) {
            bannerView.startTimer();
        }
        // Each resume runs three presenter loads; pageResumeNeedRefresh repeats only task and
        // refresh.
        presenter.task();
        presenter.refresh();
        presenter.getModuleRes();
    }

    @Override
    public void pageResumeNeedRefresh() {
        super.pageResumeNeedRefresh();
        presenter.task();
        presenter.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null && bannerView.isShown()) {
            bannerView.stopTimer();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
    }

    @Override
    public void onDestroyView() {
        // Disposing and nulling the reference makes a repeated onDestroyView do nothing.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Default tracking path: a click report that carries the shared empty jumpEntity.
     */
    private void trackDefaultEvent(long positionId, long eventCode) {
        trackNewEvent(positionId, eventCode, jumpEntity);
    }

    @Override
    public void showApplyInfo(ApplyInfoEntity applyInfoEntity) {
        // A non-empty entry count must be an integer string, since parseInt throws on anything
        // else; "3" gives the enrolled-count text with 3, while "0" or empty gives the no-record
        // text.
        if (!TextUtils.isEmpty(applyInfoEntity.getEntryCount()) && Integer.parseInt(applyInfoEntity.getEntryCount()) > 0) {
            applyRecordView.setText("已报名" + applyInfoEntity.getEntryCount() + "个");
        } else {
            applyRecordView.setText("暂无记录");
        }
    }


    @Override
    public void showBanner(@Nullable List<JumpEntity> data) {
        // The banner shows only when config entry 9 is not hidden and the list has items;
        // otherwise only the container is hidden.
        if (!JobsConfigUtil.isHidden(getContext(), 9) && data != null && data.size() > 0) {
            bannerContainer.setVisibility(View.VISIBLE);
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setData(data);
            bannerView.setBannerCallBack(new BannerView.BannerCallBack() {

                @Override
                public void onBannerClicked(int position, JumpEntity jumpEntity) {
                    // Banner positions are zero-based, so the reported event code is position + 1,
                    // e.g. the first slide is reported as 1.
                    trackNewEvent(1019L, position + 1, jumpEntity);
                }

                @Override
                public void onBannerShow(int position, JumpEntity jumpEntity) {
                    trackPEvent(1019L, position + 1, jumpEntity);
                }
            });
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCommander(UserEntity.IntTask intTask) {
    }
}
