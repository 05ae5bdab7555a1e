/*
 * Renders the "mine" page in one layout style and acts as the MineContract view. onCreate builds a
 * MinePresenter with this view but keeps no reference to it; later calls go through the inherited
 * presenter field. onCreateView inflates and wires the layout once. onResume and
 * pageResumeNeedRefresh then ask the presenter to reload, and its show* callbacks fill the
 * widgets. Most row clicks go to one onClick dispatcher that opens routes through
 * ArouterNavigator, usually after redirectIfLogout confirms the user is signed in. Click and
 * exposure events are reported through EventStatistics using one shared applyPosition entity,
 * whose positionSec is overwritten before each report.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obdatix.common.component.banner.BannerView;
import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.customer.me.R;
import com.obdatix.customer.me.entity.ApplyInfoEntity;
import com.obdatix.customer.me.entity.QtbMoneyInfoEntity;
import com.obdatix.customer.me.entity.UserApplyStatisticBean;
import com.obdatix.customer.me.entity.UserEntity;
import com.obdatix.lib.base.mvp.AbsFragment;

import app.work.apply.ViewScreenUtils;
import app.work.apply.StringUtil;
import app.work.apply.LoginStateUtil;
import app.work.apply.MeiqiaHelper;
import app.work.apply.EventStatistics;
import app.work.apply.DensityUtils;
import app.work.apply.StatusBarUtils;
import lib.app.common.AppConfig;
import app.core.common.config.JobsConfigUtil;
import app.work.lib.route.nav.impl.ArouterNavigator;
import app.work.customer.me.MeConstants;
import app.work.customer.me.contract.MineContract;
import com.obdatix.customer.me.presenter.MinePresenter;
import app.base.tools.config.ConfigCenter;
import app.core.kit.track.aop.click.ClickTraceHook;
import app.base.image.ImageLoaderHolder;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class MineFragmentUIStyle4 extends AbsFragment<MineContract.Presenter> implements MineContract.View, View.OnClickListener {
    public View rootView;

    /**
     * Text that showUnLogin puts into the three apply counters, replacing any counts left from a
     * signed-in session.
     */
    public static final String zeroValue = "0";
    public static final int scrollThreshold = 200;
    public ImageView avatarIv;
    public TextView nicknameTv;
    public TextView collegeTv;
    public TextView loginTv;
    public ImageView clockInIv;
    public TextView hadApplyNumTv;
    public TextView acceptedNumTv;
    public TextView finishedNumTv;
    public LinearLayout editUserInfoBtn;
    public ConstraintLayout myCollectCl;
    public ConstraintLayout agreementCl;
    public ConstraintLayout privacyProtocolCl;
    public ConstraintLayout sdkInfoCl;
    public ConstraintLayout sdkShareInfoCl;
    public ConstraintLayout personalInfoCl;
    public ConstraintLayout feedbackCl;
    public ConstraintLayout onlineServiceCl;
    public ConstraintLayout serviceCenterCl;
    public LinearLayout hadApplyLl;
    public LinearLayout acceptedLl;
    public LinearLayout finishedLl;
    public LinearLayout applyRecordLl;
    public View bannerLayout;
    public BannerView mineBanner;
    public Disposable bannerDisposable;

    /**
     * Shared tracking entity used by trackPositionP and trackPositionC. Each call overwrites
     * positionSec, so the instance only ever carries the section of the most recent report.
     */
    public TrackPositionIdEntity applyPosition = new TrackPositionIdEntity(1301L, 1001L);
    public TrackPositionIdEntity otherPosition = new TrackPositionIdEntity(1301L, 1003L);
    /**
     * Empty jump entity that trackPosition sends with clicks not tied to a banner item.
     */
    public JumpEntity jumpEntity = new JumpEntity();

    /**
     * Reloads the task and profile data when the page comes back into view, through the same
     * presenter calls onResume makes (minus getModuleRes).
     */
    @Override
    public void pageResumeNeedRefresh() {
        super.pageResumeNeedRefresh();
        presenter.task();
        presenter.refresh();
    }

    private void initView(View view) {

        // Top padding equals the status bar height, so the first row starts below the status bar
        // instead of under it.
        view.setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        avatarIv = view.findViewById(R.id.avatar);
        avatarIv.setImageResource(R.drawable.resume_default_head);
        nicknameTv = view.findViewById(R.id.nickname);
        collegeTv = view.findViewById(R.id.college);
        // Kept local because the settings row only needs its click listener, which is attached
        // further down.
        View userSettingCl = view.findViewById(R.id.user_setting_cl);
        applyRecordLl = view.findViewById(R.id.apply_record_ll);
        hadApplyLl = view.findViewById(R.id.had_apply_ll);
        acceptedLl = view.findViewById(R.id.accepted_ll);
        finishedLl =view. findViewById(R.id.finished_ll);
        hadApplyNumTv = view.findViewById(R.id.had_apply_num_tv);
        acceptedNumTv = view.findViewById(R.id.accepted_num_tv);
        finishedNumTv = view.findViewById(R.id.finished_num_tv);
        myCollectCl = view.findViewById(R.id.my_collect_cl);
        agreementCl = view.findViewById(R.id.agreement_cl);
        privacyProtocolCl = view.findViewById(R.id.privacy_protocol_cl);
        sdkInfoCl = view.findViewById(R.id.sdk_info_cl);
        sdkShareInfoCl = view.findViewById(R.id.sdk_share_info_cl);
        personalInfoCl = view.findViewById(R.id.personal_info_cl);
        loginTv=view.findViewById(R.id.tv_click_to_login);
        feedbackCl = view.findViewById(R.id.feedback_cl);
        onlineServiceCl = view.findViewById(R.id.online_service_cl);
        serviceCenterCl = view.findViewById(R.id.service_center_cl);
        editUserInfoBtn = view.findViewById(R.id.btn_edit_userinfo);
        editUserInfoBtn.setOnClickListener(this);

        mineBanner = view.findViewById(R.id.mine_banner);
        bannerLayout = view.findViewById(R.id.banner_layout);

        clockInIv = view.findViewById(R.id.clockIn);

        NestedScrollView scrollView = view.findViewById(R.id.scroll_view);
        // Any scroll event whose position is not exactly (0,0) re-checks the clock-in icon. A
        // single fling can therefore send several exposure reports while the icon stays on screen.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                boolean scrolledToTop = scrollX == 0 && scrollY == 0;
                if (!scrolledToTop) {
                    reportAdIfInScreen();
                }
            }
        });


        clockInIv.setOnClickListener(this);
        feedbackCl.setOnClickListener(this);
        onlineServiceCl.setOnClickListener(this);
        applyRecordLl.setOnClickListener(this);
        hadApplyLl.setOnClickListener(this);
        acceptedLl.setOnClickListener(this);
        finishedLl.setOnClickListener(this);
        myCollectCl.setOnClickListener(this);
        agreementCl.setOnClickListener(this);
        privacyProtocolCl.setOnClickListener(this);
        sdkInfoCl.setOnClickListener(this);
        sdkShareInfoCl.setOnClickListener(this);
        personalInfoCl.setOnClickListener(this);
        userSettingCl.setOnClickListener(this);
        avatarIv.setOnClickListener(this);
        serviceCenterCl.setOnClickListener(this);
        loginTv.setOnClickListener(this);
        // Banner corner radius is given as 8 dp and converted to pixels for the current screen
        // density.
        mineBanner.setRoundingRadius(DensityUtils.dp2px(getContext(), 8));

        // Each of these three rows is shown only when its config value is exactly "1". The default
        // "1" keeps a row visible when the key is missing, while any other value, such as "0",
        // hides it.
        String feedBackVisible  = ConfigCenter.getValue("isFeedBackVisible", "1");
        if ("1".equals(feedBackVisible)) {
            feedbackCl.setVisibility(View.VISIBLE);
        } else {
            feedbackCl.setVisibility(View.GONE);
        }
        String customerServiceVisible  = ConfigCenter.getValue("isCustomerServiceVisible", "1");
        if ("1".equals(customerServiceVisible)) {
            onlineServiceCl.setVisibility(View.VISIBLE);
        } else {
            onlineServiceCl.setVisibility(View.GONE);
        }
        String serviceCenterVisible  = ConfigCenter.getValue("isServiceCenterVisible", "1");
        if ("1".equals(serviceCenterVisible)) {
            serviceCenterCl.setVisibility(View.VISIBLE);
        } else {
            serviceCenterCl.setVisibility(View.GONE);
        }

    }

    /**
     * Sends an exposure event for the clock-in icon, but only when ViewScreenUtils finds it within
     * the screen. It is called after the first layout, on scrolls and in onResume.
     */
    private void reportAdIfInScreen() {
        if (ViewScreenUtils.isInScreen(clockInIv, getContext())) {
            EventStatistics.statisticADEventActionP(new TrackPositionIdEntity(1020L,
                    1001L), 1L, 331953L);
        }
    }

    private void showAdOnClock() {
        showAd();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Creates the presenter before onCreateView, so the presenter field is in place when refresh
     * calls start in onResume.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new MinePresenter(this);
    }

    @Override
    public void onClick(View view) {
        // The click is traced before dispatch, so every click is recorded, including ids that
        // match no branch below.
        ClickTraceHook.onClick(view);
        int id = view.getId();
        // Dispatches on the view id. An id with no matching branch does nothing beyond the trace.
        if (R.id.my_collect_cl == id) {
            gotoCollectPage();
        } else if (R.id.user_setting_cl == id) {
            ArouterNavigator.newInstance("/me/setting").navigation(getActivity());
            trackPosition(1017L, 1L);
        } else if (R.id.tv_click_to_login == id) {
            redirectIfLogout();
        } else if (R.id.btn_edit_userinfo == id) {
            trackPosition(1017L, 2L);
            ArouterNavigator.newInstance("/me/userinfo_resume").navigation(getActivity());
        } else if (R.id.avatar == id || R.id.nickname == id) {
            trackPosition(1017L, 3L);
            if (!redirectIfLogout()) {
                ArouterNavigator.newInstance("/me/userinfo_resume").navigation(getActivity());
            }
        } else if (R.id.agreement_cl == id) {
            // The five legal and info rows all open the shared web route with a page URL from
            // AppConfig, a localized title and the same currentId. They differ only in the URL and
            // title.
            ArouterNavigator.newInstance("/common/baseweb")
                    .withString("prdUrl", AppConfig.userAgreementUrl)
                    .withString("title", getString(R.string.qts_agreement_tips))
                    .withString("currentId", "MineFragment")
                    .navigation(getContext());
        } else if (R.id.privacy_protocol_cl == id) {
            ArouterNavigator.newInstance("/common/baseweb")
                    .withString("prdUrl", AppConfig.privacyPolicyUrl)
                    .withString("title", getString(R.string.qts_privacy_tips))
                    .withString("currentId", "MineFragment")
                    .navigation(getContext());
        } else if (R.id.sdk_info_cl == id) {
            ArouterNavigator.newInstance("/common/baseweb")
                    .withString("prdUrl", AppConfig.SDK_INFO_URL)
                    .withString("title", getString(R.string.qts_sdk_info_tips))
                    .withString("currentId", "MineFragment")
                    .navigation(getContext());
        } else if (R.id.sdk_share_info_cl == id) {
            ArouterNavigator.newInstance("/common/baseweb")
                    .withString("prdUrl", AppConfig.SDK_SHARE_INFO_URL)
                    .withString("title", getString(R.string.qts_sdk_share_info_tips))
                    .withString("currentId", "MineFragment")
                    .navigation(getContext());
        } else if (R.id.personal_info_cl == id) {
            ArouterNavigator.newInstance("/common/baseweb")
                    .withString("prdUrl", AppConfig.PERSONAL_INFO_URL)
                    .withString("title", getString(R.string.qts_personal_info_tips))
                    .withString("currentId", "MineFragment")
                    .navigation(getContext());
        } else if (R.id.feedback_cl == id) {
            openFeedback();
        } else if (R.id.online_service_cl == id) {
            MeiqiaHelper.getInstance().toMeiqia(getActivity());
            trackPosition(1020L, 1L);
        } else if (R.id.clockIn == id) {
            // Signed-out users go to login, and others get the ad page. The click event uses the
            // same identifiers as the exposure in reportAdIfInScreen and is reported in both
            // cases.
            if (LoginStateUtil.isLogout(getContext())) {
                ArouterNavigator.newInstance("/login/login").navigation(getContext());
            } else {
                showAdOnClock();
            }
            EventStatistics.statisticADEventActionC(new TrackPositionIdEntity(1020L,
                    1001L), 1L, 331953L);
        } else if (R.id.apply_record_ll == id) {
            // 全部申请记录
            openSignArchive(0);
        } else if (R.id.had_apply_ll == id) {
            // 已申请
            openSignArchive(1);
        } else if (R.id.accepted_ll == id) {
            // 被接受
            openSignArchive(2);
        } else if (R.id.finished_ll == id) {
            // 已工作
            openSignArchive(3);
        }else if (R.id.service_center_cl == id) {
            openServiceCenter();
        }
    }

    /**
     * Requires login. The link comes from config with an empty default, so when the key is unset
     * the tap does nothing.
     */
    private void openServiceCenter() {
        if (!redirectIfLogout()) {
            String serviceCenterLink  = ConfigCenter.getValue("serviceCenterLink", "");
            if (!TextUtils.isEmpty(serviceCenterLink)) {
                ArouterNavigator.newInstance("/common/baseweb")
                        .withString("prdUrl", serviceCenterLink)
                        .navigation(getContext());
            }
        }
    }

    /**
     * selectedIndex picks the tab of the sign archive page, from 0 (all) to 3 (finished). The
     * tracking action is offset by one; for example, the accepted row passes 2 and reports action
     * 3. Nothing is tracked when the user is redirected to login.
     */
    private void openSignArchive(int selectedIndex) {
        if (!redirectIfLogout()) {
            Bundle bundle = new Bundle();
            bundle.putInt("selectedIndex", selectedIndex);
            ArouterNavigator.newInstance("/jobs/sign_archive").withBundle(bundle).navigation(getActivity());
            trackPosition(1005L, selectedIndex + 1);
        }
    }

    private void openGoldCoinAccount() {
        if (!redirectIfLogout()) {
            ArouterNavigator.newInstance("/point/gold_coin_account").navigation();
        }
    }

    /**
     * Builds the page URL from the configured domain name. It is tracked only after navigation
     * succeeds for a signed-in user.
     */
    private void openQtbaoWeb() {
        if (!redirectIfLogout()) {
            String qtbaoWeb = "https://wallet." + AppConfig.DOMAIN_NAME + ".example";
            ARouter.getInstance().build("/common/baseweb")
                    .withString("prdUrl", qtbaoWeb)
                    .navigation();
            trackPosition(1002L, 1L);
        }
    }

    /**
     * Unlike the other login-gated actions, this one tracks the click even when redirectIfLogout
     * sends the user to login.
     */
    private void gotoCollectPage() {
        if (!redirectIfLogout()) {
            presenter.gotoCollect();
        }
        trackPosition(1013L, 1L);
    }

    public void showAd() {
        ArouterNavigator.newInstance("/common/baseweb").withString("prdUrl", MeConstants.AD_URL).navigation();
    }

    private void openFeedback() {
        if (!redirectIfLogout()) {
            ArouterNavigator.newInstance("/me/feedback").navigation();
            trackPosition(1015L, 1L);
        }
    }

    /**
     * Returns true after starting the login route, so callers continue only on false. Callers must
     * not navigate again on a true result.
     */
    private boolean redirectIfLogout() {
        if (LoginStateUtil.isLogout(getActivity())) {
            ArouterNavigator.newInstance("/login/login").navigation(getActivity());
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused when the view is recreated
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.me_mine_layout_ui_style_4, container, false);
            // One-shot layout listener: after the first layout pass, view positions are known and
            // the on-screen check is meaningful. The listener then removes itself so later layout
            // passes do not report again.
            ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    reportAdIfInScreen();
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            initView(rootView);
            // Runs only on the first inflation, together with initView. A reused root view keeps
            // its existing listeners and state.
            refreshData();
        }
        // A reused root view may still be attached to the container of an earlier view. Android
        // throws if a child that already has a parent is added again, so it is detached first.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The banner timer runs only while the banner is visible. It is started here and stopped
        // in onPause so it does not keep cycling in the background.
        if (mineBanner != null && mineBanner.isShown()) {
            mineBanner.startTimer();
        }
        reportAdIfInScreen();
        presenter.task();
        presenter.refresh();
        // getModuleRes runs only here and not in pageResumeNeedRefresh, so module resources reload
        // on lifecycle resume only.
        presenter.getModuleRes();

    }


    @Override
    public void onPause() {
        super.onPause();
        if (mineBanner != null && mineBanner.isShown()) {
            mineBanner.stopTimer();
        }
    }

    @Override
    public void onDestroyView() {
        // Disposes the banner subscription, if one is set, before the view is torn down. The field
        // is then cleared so a later check does not act on a disposed handle.
        if (bannerDisposable != null && !bannerDisposable.isDisposed()) {
            bannerDisposable.dispose();
            bannerDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Switches the header to the signed-out state: the profile widgets and collection row are
     * hidden, the login prompt is shown and the counters show zeroValue.
     */
    @Override
    public void showUnLogin(String memberName, String address, String img) {
        avatarIv.setVisibility(View.GONE);
        nicknameTv.setVisibility(View.GONE);
        loginTv.setVisibility(View.VISIBLE);
        collegeTv.setVisibility(View.GONE);
        myCollectCl.setVisibility(View.GONE);
        editUserInfoBtn.setVisibility(View.GONE);
        hadApplyNumTv.setText(zeroValue);
        acceptedNumTv.setText(zeroValue);
        finishedNumTv.setText(zeroValue);
        refreshData();
    }

    @Override
    public void showUserInfo(UserEntity data) {
        editUserInfoBtn.setVisibility(View.VISIBLE);
        myCollectCl.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(data.getName())) {
            nicknameTv.setText(R.string.me_un_nickname);
        } else {
            nicknameTv.setText(data.getName().trim());
        }
        nicknameTv.setVisibility(View.VISIBLE);
        loginTv.setVisibility(View.GONE);
        avatarIv.setVisibility(View.VISIBLE);
        String schoolName = data.getSchoolName();
        if (StringUtil.isEmpty(schoolName)) {
            collegeTv.setVisibility(View.GONE);
        } else {
            collegeTv.setText(schoolName);
            collegeTv.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void showApplyInfo(ApplyInfoEntity applyInfoEntity) {
        // A null count leaves that counter's current text as it is, for example the zeroValue set
        // by showUnLogin.
        if (applyInfoEntity.getToAcceptCount() != null) {
            hadApplyNumTv.setText(applyInfoEntity.getToAcceptCount());
        }

        if (applyInfoEntity.getAlreadyAcceptCount() != null) {
            acceptedNumTv.setText(applyInfoEntity.getAlreadyAcceptCount());
        }

        if (applyInfoEntity.getFinishCount() != null) {
            finishedNumTv.setText(applyInfoEntity.getFinishCount());
        }

    }

    @Override
    public void showQtbMoneyInfo(QtbMoneyInfoEntity qtbMoneyInfoEntity) {

    }

    @Override
    public void showOtherInfo(UserEntity userEntity) {

    }

    @Override
    public void showDogGame(@Nullable Boolean isShow) {
        // Boolean.TRUE.equals treats null the same as false, so a missing flag hides the clock-in
        // icon.
        if (Boolean.TRUE.equals(isShow)) {
            clockInIv.setVisibility(View.VISIBLE);
            ImageLoaderHolder.getLoader().displayResource(clockInIv, R.drawable.icon_task_make_money);
        } else {
            clockInIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAvatar(Uri avatarurl) {
        // Skipped while avatarIv is not yet bound by initView. The image is drawn as a circle with
        // a 1.0 border in the line colour, and the default head drawable is passed for both
        // fallback arguments.
        if (avatarIv != null) {
            ImageLoaderHolder.getLoader().displayCircleWithBorderImage(avatarIv, avatarurl, 1.0F, getResources().getColor(R.color.c_line),
                    R.drawable.resume_default_head, R.drawable.resume_default_head);
        }
    }

    @Override
    public void showBanner(@Nullable final List<JumpEntity> banners) {
        // The banner area is hidden when config check 9 says so, or when the list is null or
        // empty. The callbacks report positions one-based, so the first banner is sent as action
        // 1.
        if (JobsConfigUtil.isHidden(getContext(), 9) || banners == null || banners.size() <= 0) {
            bannerLayout.setVisibility(View.GONE);
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            mineBanner.setVisibility(View.VISIBLE);
            mineBanner.setData(banners);
            mineBanner.setBannerCallBack(new BannerView.BannerCallBack() {
                @Override
                public void onBannerClicked(int urlPosition, JumpEntity  jumpEntity) {
                    trackPositionC(1019L, urlPosition + 1, jumpEntity);
                }
                @Override
                public void onBannerShow(int urlPosition, JumpEntity  jumpEntity) {
                    trackPositionP(1019L, urlPosition + 1, jumpEntity);
                }
            });
        }

    }

    @Override
    public void showSignHistory(@Nullable UserApplyStatisticBean statisticBean) {
    }

    @Override
    public void showCommander(@Nullable UserEntity.IntTask window) {
    }

    @Override
    public void showIconResource(List<JumpEntity> icons) {
    }

    @Override
    public void showDfkResource(List<JumpEntity> dfkList) {
    }

    private void refreshData() {
    }

    /**
     * Click report that carries the shared empty jumpEntity rather than a banner's own entity.
     */
    private void trackPosition(long positionSec, long action) {
        trackPositionC(positionSec, action, jumpEntity);
    }

    /**
     * Exposure report. It recreates applyPosition with its initial values if the field was
     * cleared, then stamps the caller's section onto it before sending.
     */
    private void trackPositionP(long positionSec, long action, JumpEntity jumpEntity) {
        if (applyPosition == null) {
            applyPosition = new TrackPositionIdEntity(1301L, 1001L);
        }

        applyPosition.positionSec = positionSec;
        EventStatistics.statisticNewEventActionP(applyPosition, action, jumpEntity);
    }

    /**
     * Click counterpart of trackPositionP. It has the same lazy recreation and the same overwrite
     * of the shared positionSec.
     */
    private void trackPositionC(long positionSec, long action, JumpEntity jumpEntity) {
        if (applyPosition == null) {
            applyPosition = new TrackPositionIdEntity(1301L, 1001L);
        }

        applyPosition.positionSec = positionSec;
        EventStatistics.statisticNewEventActionC(applyPosition, action, jumpEntity);
    }

}
