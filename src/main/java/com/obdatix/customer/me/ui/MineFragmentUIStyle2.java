/*
 * Drives a profile ("mine") screen as the view side of an MVP pair whose presenter is a
 * MinePresenter built in onCreate. The root layout is inflated once, and the widget references
 * that initView stores are reused each time the fragment's view is recreated. On resume the
 * presenter is asked to reload, and the data comes back through the MineContract.View callbacks
 * that fill or hide the widgets. A single click handler sends each tapped entry to a router path,
 * usually behind a login check, and reports a click event through one shared tracking identity. A
 * sticky event-bus subscription stores cash-subsidy data that can later be prepended to the icon
 * resource list.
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

import lib.app.common.AppConfig;
import app.work.apply.StringUtil;
import app.work.apply.LoginStateUtil;
import app.work.apply.MeiqiaHelper;
import app.work.apply.EventStatistics;
import app.work.apply.StringUtil;
import app.work.apply.DensityUtils;
import app.core.common.config.JobsConfigUtil;
import app.work.customer.me.MeConstants;
import app.work.customer.me.contract.MineContract;
import com.obdatix.customer.me.presenter.MinePresenter;
import app.work.lib.route.nav.impl.ArouterNavigator;
import app.base.tools.config.ConfigCenter;
import app.core.kit.track.aop.click.ClickTraceHook;
import app.base.bus.AppEventBus;
import app.base.image.ImageLoaderHolder;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the contract view and the click listener for every widget that initView
 * registers.
 */
public class MineFragmentUIStyle2 extends AbsFragment<MineContract.Presenter> implements MineContract.View, View.OnClickListener {
    /**
     * Shared and mutable: trackEventC and trackEventP overwrite its positionSec before each
     * report, so its value always reflects the most recent event.
     */
    public TrackPositionIdEntity pageTrackId = new TrackPositionIdEntity(1301, 1001);
    public TrackPositionIdEntity goldCoinTrackId = new TrackPositionIdEntity(1301, 1003);
    public BannerView banner;
    public View bannerLayout;
    public TextView nicknameView;
    public TextView collegeView;
    public ImageView avatarView;
    public TextView balanceView;
    /**
     * Holds the cash-subsidy bus subscription so that onDestroyView can dispose it.
     */
    public Disposable subscription;
    public static final int MAX_SIZE = 200;
    public View rootView;
    public View infoLayout;
    public TextView loginTipView;
    public LinearLayout editUserInfoLayout;

    /**
     * Reports a click event. It sets the shared identity's positionSec to the given position, then
     * sends the item index and jump data. For example, trackPosition(1017, 2) reports item 2 with
     * positionSec 1017. The identity is rebuilt with its initial ids if it was nulled.
     */
    private void trackEventC(long position, long itemPosition, JumpEntity jump) {
        if (pageTrackId == null) {
            pageTrackId = new TrackPositionIdEntity(1301, 1001);
        }
        TrackPositionIdEntity identity = pageTrackId;
        identity.positionSec = position;
        EventStatistics.statisticNewEventActionC(identity, itemPosition, jump);

    }

    /**
     * Same as trackEventC but sends a P event, which the banner uses when an item is shown. It
     * mutates the same shared identity.
     */
    private void trackEventP(long position, long itemPosition, JumpEntity jump) {
        if (pageTrackId == null) {
            pageTrackId = new TrackPositionIdEntity(1301, 1001);
        }
        TrackPositionIdEntity identity = pageTrackId;
        identity.positionSec = position;
        EventStatistics.statisticNewEventActionP(identity, itemPosition, jump);
    }

    /**
     * Caches the widget references that the show* callbacks write to and registers this fragment
     * as the click listener. Because the root view is cached, this runs only once per fragment
     * instance.
     */
    private void initView(View view) {
        View infoContainer = view.findViewById(R.id.infoContainer);
        avatarView = view.findViewById(R.id.avatar);
        // Shows the default head image until showAvatar loads the real avatar.
        avatarView.setImageResource(R.drawable.resume_default_head);
        nicknameView = view.findViewById(R.id.nickname);
        collegeView = view.findViewById(R.id.college);
        balanceView = view.findViewById(R.id.mBalance);
        View settingView = view.findViewById(R.id.btn_setting);
        loginTipView = view.findViewById(R.id.tv_click_to_login);
        infoLayout = view.findViewById(R.id.ll_info);

        view.findViewById(R.id.nickname).setOnClickListener(this);
        view.findViewById(R.id.btn_apply_record).setOnClickListener(this);
        view.findViewById(R.id.btn_setting).setOnClickListener(this);
        view.findViewById(R.id.btn_collect_cert).setOnClickListener(this);
        view.findViewById(R.id.btn_service_center).setOnClickListener(this);
        view.findViewById(R.id.btn_customer_service).setOnClickListener(this);
        view.findViewById(R.id.btn_go_withdrawal).setOnClickListener(this);
        view.findViewById(R.id.btn_privacy_protocol).setOnClickListener(this);
        view.findViewById(R.id.btn_user_agreement).setOnClickListener(this);
        view.findViewById(R.id.btn_sdk_info).setOnClickListener(this);
        view.findViewById(R.id.btn_sdk_share_info).setOnClickListener(this);
        view.findViewById(R.id.btn_personal_info).setOnClickListener(this);

        editUserInfoLayout = view.findViewById(R.id.btn_edit_userinfo);
        editUserInfoLayout.setOnClickListener(this);
        infoContainer.setOnClickListener(this);
        settingView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        banner = view.findViewById(R.id.mine_banner);
        bannerLayout = view.findViewById(R.id.banner_layout);
        // Converts an 8dp corner radius to pixels for the current screen density before rounding
        // the banner.
        banner.setRoundingRadius(DensityUtils.dp2px(getContext(), 8));
    }

    private void resetView() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only on the first call. Later calls reuse the same view tree, so the fields set
        // in initView stay valid.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.me_mine_layout_ui_style_2, container, false);
            // One-shot listener that unregisters itself on the first layout pass.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                }
            });

            initView(rootView);
            resetView();
        }

        // A View can have only one parent. The cached root is removed from its old container so
        // the new container can add it without an IllegalStateException.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        // Runs on every view creation, replacing the previous subscription; onDestroyView disposes
        // the old one first.
        subscribeCashSubsidy();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Passes the click to the click-trace hook before dispatching by id.
        ClickTraceHook.onClick(v);
        int id = v.getId();

        if (R.id.btn_collect_cert == id) {
            openCollectJobs();
        } else if (R.id.btn_setting == id) {
            ArouterNavigator.newInstance("/me/setting").navigation(getActivity());
            trackPosition(1017, 1);
        } else if (R.id.btn_go_withdrawal == id) {
            openWithdrawal();
        } else if (R.id.btn_edit_userinfo == id) {
            trackPosition(1017, 2);
            ArouterNavigator.newInstance("/me/userinfo_resume").navigation(getActivity());
        } else if (R.id.infoContainer == id || R.id.avatar == id || R.id.nickname == id) {
            trackPosition(1017, 3);
            if (!redirectIfLoggedOut()) {
                ArouterNavigator.newInstance("/me/userinfo_resume").navigation(getActivity());
            }
        } else if (R.id.btn_user_agreement == id) {
            // Each legal or info entry opens the shared web page route with a URL from AppConfig,
            // a localized title and the same currentId.
            ArouterNavigator.newInstance("/common/baseweb")
                    .withString("prdUrl", AppConfig.userAgreementUrl)
                    .withString("title", getString(R.string.qts_agreement_tips))
                    .withString("currentId", "MineFragment")
                    .navigation(getContext());
        } else if (R.id.btn_privacy_protocol == id) {
            ArouterNavigator.newInstance("/common/baseweb")
                    .withString("prdUrl", AppConfig.privacyPolicyUrl)
                    .withString("title", getString(R.string.qts_privacy_tips))
                    .withString("currentId", "MineFragment")
                    .navigation(getContext());
        } else if (R.id.btn_sdk_info == id) {
            ArouterNavigator.newInstance("/common/baseweb")
                    .withString("prdUrl", AppConfig.SDK_INFO_URL)
                    .withString("title", getString(R.string.qts_sdk_info_tips))
                    .withString("currentId", "MineFragment")
                    .navigation(getContext());
        } else if (R.id.btn_sdk_share_info == id) {
            ArouterNavigator.newInstance("/common/baseweb")
                    .withString("prdUrl", AppConfig.SDK_SHARE_INFO_URL)
                    .withString("title", getString(R.string.qts_sdk_share_info_tips))
                    .withString("currentId", "MineFragment")
                    .navigation(getContext());
        } else if (R.id.btn_personal_info == id) {
            ArouterNavigator.newInstance("/common/baseweb")
                    .withString("prdUrl", AppConfig.PERSONAL_INFO_URL)
                    .withString("title", getString(R.string.qts_personal_info_tips))
                    .withString("currentId", "MineFragment")
                    .navigation(getContext());
        } else if (R.id.withdrawal == id) {
            openWithdrawal();
        } else if (R.id.cl_my_gold == id) {//點擊金币账户
            openGoldCoinAccount();
            // Reports the gold-coin click with goldCoinTrackId, not through trackPosition.
            EventStatistics.statisticEventActionC(goldCoinTrackId, 1);
        } else if (R.id.btn_feedback == id) {
            openFeedback();
        } else if (R.id.btn_customer_service == id) {
            MeiqiaHelper.getInstance().toMeiqia(getActivity());
            trackPosition(1020, 1);
        } else if (R.id.clockIn == id) {
            // Logged-out users go to login. The ad-slot click below is reported in both cases.
            if (LoginStateUtil.isLogout(getContext())) {
                ArouterNavigator.newInstance("/login/login").navigation(getContext());
            } else {
                showAdPage();
            }
            //广告位点击
            EventStatistics.statisticADEventActionC(new TrackPositionIdEntity(1020, 1001), 1, 331953);
        } else if (R.id.btn_apply_record == id) {
            // Opens the archive on tab 0, which openSignArchive tracks as item 1.
            openSignArchive(0);
        } else if (R.id.btn_service_center == id) {
            openServiceCenter();
        } else if (R.id.cl_red_bag == id) {
            if (!redirectIfLoggedOut()) {
                // The wallet URL is built from AppConfig.DOMAIN_NAME at click time.
                String prdUrl = "https://wallet." + AppConfig.DOMAIN_NAME + ".example/app/redPackAccount/redpackWithdraw";
                ARouter.getInstance().build("/common/baseweb")
                        .withString("prdUrl", prdUrl).navigation();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Constructs the presenter with this fragment as its view. The inherited presenter field
        // is used from onResume onward.
        new MinePresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The field is nulled after disposal so the next onCreateView starts with a fresh
        // subscription.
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

    @Override
    public void onPause() {
        super.onPause();
        // Stops banner auto-scrolling only when the banner is actually on screen, matching the
        // condition in onResume.
        if (banner != null && banner.isShown()) {
            banner.stopTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (banner != null && banner.isShown()) {
            banner.startTimer();
        }
        // Every resume reloads task data, the profile and the module resources.
        presenter.task();
        presenter.refresh();
        presenter.getModuleRes();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
    }

    @Override
    public void pageResumeNeedRefresh() {
        super.pageResumeNeedRefresh();
        presenter.task();
        presenter.refresh();
    }

    /**
     * Opens the wallet web page with cancel_login_redirect set and tracks the click with value 1.
     */
    private void openWithdrawal() {
        String prdUrl = "https://wallet." + AppConfig.DOMAIN_NAME + ".example";
        ARouter.getInstance().build("/common/baseweb")
                .withString("prdUrl", prdUrl).withBoolean("cancel_login_redirect", true).navigation();
        trackPosition(1002, 1);
    }

    private void openCollectJobs() {
        // Opens the collected-jobs screen with cancel_login_redirect set, then tracks the click.
        ArouterNavigator.newInstance("/jobs/collect").withBoolean("cancel_login_redirect", true).navigation();
        trackPosition(1013, 1);
    }

    /**
     * Opens the web page route with the ad URL from MeConstants. No login check is made here; the
     * clockIn branch makes it before calling showAdPage.
     */
    public void showAd() {
        ArouterNavigator.newInstance("/common/baseweb")
                .withString("prdUrl", MeConstants.AD_URL)
                .navigation();
    }

    private void showAdPage() {
        showAd();
    }

    private void openFeedback() {
        // Tracking happens only when the user is logged in and the feedback screen actually opens.
        if (!redirectIfLoggedOut()) {
            ArouterNavigator.newInstance("/me/feedback").navigation();
            trackPosition(1015, 1);
        }
    }

    /**
     * position selects the initial tab and is tracked one-based. For example, 0 opens the first
     * tab and reports value 1.
     */
    private void openSignArchive(int position) {
        ArouterNavigator.newInstance("/jobs/sign_archive").withBoolean("cancel_login_redirect", true).withInt("selectedIndex", position).navigation(getActivity());
        trackPosition(1005, position + 1);
    }

    private void openGoldCoinAccount() {
        // Logged-out users are sent to login instead of the gold-coin account.
        if (!redirectIfLoggedOut()) {
            ArouterNavigator.newInstance("/point/gold_coin_account").navigation();
        }
    }

    private void openServiceCenter() {
        // The config value defaults to an empty string. When no link is configured, the
        // customer-service chat opens instead of the web page.
        String serviceCenterLink = ConfigCenter.getValue("serviceCenterLink", "");
        if (StringUtil.isEmpty(serviceCenterLink)) {
            MeiqiaHelper.getInstance().toMeiqia(getContext());
        } else {
            ArouterNavigator.newInstance("/common/baseweb")
                    .withString("prdUrl", serviceCenterLink)
                    .withString("title", "服务中心")
                    .withBoolean("cancel_login_redirect", true).navigation();
        }
    }

    /**
     * Returns true when it has navigated to login, so callers skip their own destination. Returns
     * false when logged in and navigates nowhere.
     */
    private boolean redirectIfLoggedOut() {
        if (LoginStateUtil.isLogout(getActivity())) {
            ArouterNavigator.newInstance("/login/login").navigation(getActivity());
            return true;
        }
        return false;
    }

    public static final String DEFAULT_ID = "0";

    @Override
    public void showBanner(@Nullable List<JumpEntity> banners) {
        // The whole banner area is hidden when config flag 9 is hidden, or when the list is null
        // or empty. Otherwise both the container and the banner are shown.
        if (JobsConfigUtil.isHidden(getContext(), 9) || banners == null || banners.size() <= 0) {

            bannerLayout.setVisibility(View.GONE);
        } else {

            bannerLayout.setVisibility(View.VISIBLE);
            banner.setVisibility(View.VISIBLE);

            banner.setData(banners);
            // Converts the banner's zero-based position to a one-based item index under position
            // 1019. For example, the first banner shown reports item 1.
            banner.setBannerCallBack(new BannerView.BannerCallBack() {
                @Override
                public void onBannerShow(int position, JumpEntity modulesBean) {
                    trackEventP(1019, position + 1, modulesBean);
                }

                @Override
                public void onBannerClicked(int position, JumpEntity modulesBean) {
                    trackEventC(1019, position + 1, modulesBean);
                }
            });
        }
    }

    @Override
    public void showCommander(UserEntity.IntTask task) {

    }

    @Override
    public void showDogGame(Boolean isDogGame) {

    }

    @Override
    public void showUserInfo(UserEntity user) {
        // Sets the logged-in layout. The login tip is hidden and the nickname, edit entry and info
        // row are shown.
        editUserInfoLayout.setVisibility(View.VISIBLE);
        // An empty name shows the placeholder string. A name of only spaces is not empty, so it is
        // trimmed and shows as blank text.
        if (TextUtils.isEmpty(user.getName())) {
            nicknameView.setText(R.string.me_un_nickname);
        } else {
            nicknameView.setText(user.getName().trim());
        }
        nicknameView.setVisibility(View.VISIBLE);
        loginTipView.setVisibility(View.GONE);
        String schoolName = user.getSchoolName();
        // The school line is hidden rather than left blank when the entity has no school name.
        if (StringUtil.isEmpty(schoolName)) {
            collegeView.setVisibility(View.GONE);
        } else {
            collegeView.setText(schoolName);
            collegeView.setVisibility(View.VISIBLE);
        }
        infoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOtherInfo(UserEntity user) {

    }

    @Override
    public void showUnLogin(String defaultNick, String defaultDesc, String defaultImgUrl) {
        nicknameView.setText(defaultNick);
        nicknameView.setVisibility(View.GONE);
        loginTipView.setVisibility(View.VISIBLE);
        collegeView.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the info row's space, so the header layout does not
        // shift between states.
        infoLayout.setVisibility(View.INVISIBLE);
        editUserInfoLayout.setVisibility(View.GONE);
        // Resets the balance text to the zero-balance string.
        balanceView.setText(R.string.me_zero_balance);
        resetView();
    }

    @Override
    public void showAvatar(Uri url) {
        if (avatarView != null) {
            // Loads the avatar as a circle with a 1-wide border coloured c_line, passing the
            // default head image for both drawable slots. It is skipped when initView has not yet
            // run.
            ImageLoaderHolder.getLoader().displayCircleWithBorderImage(avatarView, url, (float) 1, getResources().getColor(R.color.c_line), R.drawable.resume_default_head,
                    R.drawable.resume_default_head);
        }
    }

    /**
     * Stays null until the sticky cash-subsidy event arrives; addSubsidyItem does nothing while it
     * is null.
     */
    public CashSubsidyInfoEntity cashSubsidyInfo;

    @Override
    public void showIconResource(List<JumpEntity> mfportalresourcelist) {
        // A null list is replaced with an empty one so addSubsidyItem can insert into it.
        if (mfportalresourcelist == null) {
            mfportalresourcelist = new ArrayList<>();
        }
        addSubsidyItem(mfportalresourcelist);
    }

    @Override
    public void showDfkResource(List<JumpEntity> mfportalresourcelist) {

    }

    /**
     * Inserts the subsidy entry at index 0, ahead of the other icons, only when subsidy info has
     * arrived and showAct is set. The entry uses the subsidy's icon and text and routes to the
     * subsidy home.
     */
    private void addSubsidyItem(List<JumpEntity> mfportalresourcelist) {
        if (cashSubsidyInfo != null && cashSubsidyInfo.showAct) {
            JumpEntity entity = new JumpEntity();
            entity.image = cashSubsidyInfo.myPageIcon;
            entity.title = cashSubsidyInfo.myPageContent;
            entity.jumpType = "/subsidy/home";
            mfportalresourcelist.add(0, entity);
        }
    }

    private void subscribeCashSubsidy() {
        // Subscribes only when config flag 56 is not hidden, passing this fragment and ON_DESTROY
        // to the bus.
        if (!JobsConfigUtil.isHidden(getContext(), 56)) {
            subscription = AppEventBus.getInstance().toObservableSticky(this, CashSubsidyInfoEntity.class, Lifecycle.Event.ON_DESTROY)
                    .subscribe(new Consumer<CashSubsidyInfoEntity>() {
                        @Override
                        public void accept(CashSubsidyInfoEntity obj) throws Exception {
                            // Clears the sticky copy from the bus before storing the value for
                            // addSubsidyItem.
                            AppEventBus.getInstance().removeStickyEvent(CashSubsidyInfoEntity.class);
                            cashSubsidyInfo = obj;
                        }
                    });
        }
    }

    @Override
    public void showSignHistory(@Nullable UserApplyStatisticBean res) {

    }

    @Override
    public void showApplyInfo(ApplyInfoEntity res) {

    }

    @Override
    public void showQtbMoneyInfo(QtbMoneyInfoEntity res) {
        // Shows the wallet's money string when present. A null wallet or an empty amount falls
        // back to the zero-balance text.
        if (res.getRewardWalletVO() != null && !TextUtils.isEmpty(res.getRewardWalletVO().getMoney())) {
            balanceView.setText(res.getRewardWalletVO().getMoney());
        } else {
            balanceView.setText(R.string.me_zero_balance);
        }

    }

    //用于埋点
    public JumpEntity jumpEntity = new JumpEntity();

    /**
     * Every positional click report uses the same shared jumpEntity as its jump data.
     */
    private void trackPosition(long positionId, long positionValue) {
        trackEventC(positionId, positionValue, jumpEntity);
    }
}
