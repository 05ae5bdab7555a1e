/*
 * Shows the signed-in user's "Me" page: the nickname and avatar, the wallet balance, the
 * apply-record count, a banner carousel and a set of shortcut buttons that route to other pages.
 * onCreate builds a MinePresenter with this fragment as its view. onResume and
 * pageResumeNeedRefresh then call the inherited presenter, which answers through the show*
 * callbacks that fill the cached views. Clicks on the wired views go through the single onClick
 * dispatcher. Most branches check login through redirectIfLogout and then report a statistic
 * through the shared trackPositionId. A sticky bus subscription, opened in onCreateView and
 * disposed in onDestroyView, stores cash-subsidy data that addSubsidyEntry later reads.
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
import app.base.tools.config.ConfigCenter;
import app.core.kit.track.aop.click.ClickTraceHook;
import app.base.bus.AppEventBus;
import app.base.image.ImageLoaderHolder;
import lib.app.common.AppConfig;
import com.obdatix.common.component.banner.BannerView;
import app.core.common.config.JobsConfigUtil;
import com.obdatix.common.entity.CashSubsidyInfoEntity;
import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.route.entity.JumpEntity;
import app.work.apply.DensityUtils;
import app.work.apply.EventStatistics;
import app.work.apply.LoginStateUtil;
import app.work.apply.MeiqiaHelper;
import app.work.apply.StringUtil;
import app.work.customer.me.MeConstants;
import com.obdatix.customer.me.R;
import app.work.customer.me.contract.MineContract;
import com.obdatix.customer.me.entity.ApplyInfoEntity;
import com.obdatix.customer.me.entity.QtbMoneyInfoEntity;
import com.obdatix.customer.me.entity.UserApplyStatisticBean;
import com.obdatix.customer.me.entity.UserEntity;
import com.obdatix.customer.me.presenter.MinePresenter;
import com.obdatix.lib.base.mvp.AbsFragment;
import app.work.lib.route.nav.impl.ArouterNavigator;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the contract view that the presenter drives and the one click listener for every
 * wired button, so a new button needs a listener in initView and a branch in onClick.
 */
public class MineFragmentUIStyle3 extends AbsFragment<MineContract.Presenter> implements MineContract.View, View.OnClickListener {
	/**
	 * Handle to the cash-subsidy sticky subscription. onDestroyView disposes it and sets it to
	 * null, so the next onCreateView can subscribe again.
	 */
	public Disposable subscription;
	public static final String ZERO_VALUE = "0";
	public static final int MAX_LIMIT = 200;
	/**
	 * Latest subsidy event from the bus. It stays null until one arrives, and addSubsidyEntry
	 * skips the entry while it is null.
	 */
	public CashSubsidyInfoEntity cashSubsidyInfo;

	public ImageView avatar;
	public TextView nickname;
	public TextView mBalance;
	public TextView tvApplyRecordNumber;
	public TextView tvClickToLogin;
	public View llInfo;
	public BannerView banner;
	public View bannerLayout;
	/**
	 * Kept across view destroy and recreate, so the layout is inflated and its fields are bound
	 * only once per fragment instance.
	 */
	public View rootView;
	/**
	 * Shared and changed in place: trackActionC and trackActionP overwrite positionSec before each
	 * report, so it always holds the section of the most recent call.
	 */
	public TrackPositionIdEntity trackPositionId = new TrackPositionIdEntity(1301L, 1001L);
	/**
	 * Empty entity sent with every non-banner click statistic through trackAction.
	 */
	public JumpEntity jumpEntity = new JumpEntity();
	public LinearLayout btnEditUserInfo;

	/**
	 * Separate position id used only by the gold-coin click, so it is not changed by the
	 * positionSec writes on trackPositionId.
	 */
	public TrackPositionIdEntity goldTrackPositionId = new TrackPositionIdEntity(1301L, 1003L);

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Only the first call inflates and initializes. Later calls reuse the same view tree and
		// the fields bound to it.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.me_mine_layout_ui_style_3, container, false);
			rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
			initView(rootView);
			initData();
		}
		// A view can have only one parent. A cached view still attached to the old container would
		// make the new container's add throw, so it is detached first.
		if (rootView.getParent() != null) {
			((ViewGroup) (rootView.getParent())).removeView(rootView);
		}
		// Runs on every onCreateView, paired with the dispose in onDestroyView, so at most one
		// subscription is live per view lifetime.
		subscribeCashSubsidy();
		return rootView;
	}

	/**
	 * Restores the default id if it was cleared, sets the section and sends a click statistic. For
	 * example, trackAction(1017L, 2L) ends up here with positionSec 1017 and actionId 2.
	 */
	private void trackActionC(long positionSecId, long actionId, JumpEntity jumpEntity) {
		if (trackPositionId == null) {
			trackPositionId = new TrackPositionIdEntity(1301L, 1001L);
		}
		trackPositionId.positionSec = positionSecId;
		EventStatistics.statisticNewEventActionC(trackPositionId, actionId, jumpEntity);
	}

	/**
	 * Same steps as trackActionC but sends the ActionP statistic. The banner's show callback uses
	 * it.
	 */
	private void trackActionP(long positionSecId, long actionId, JumpEntity jumpEntity) {
		if (trackPositionId == null) {
			trackPositionId = new TrackPositionIdEntity(1301L, 1001L);
		}
		trackPositionId.positionSec = positionSecId;
		EventStatistics.statisticNewEventActionP(trackPositionId, actionId, jumpEntity);

	}

	/**
	 * Looks up and caches the views that the show* callbacks update, and registers this fragment
	 * as their click listener. The default head image stays in place until showAvatar loads a real
	 * one.
	 */
	private void initView(View root) {
		avatar = root.findViewById(R.id.avatar);
		avatar.setImageResource(R.drawable.resume_default_head);
		nickname = root.findViewById(R.id.nickname);
		mBalance = root.findViewById(R.id.mBalance);
		tvApplyRecordNumber = root.findViewById(R.id.tv_apply_record_number);
		View btnSetting = root.findViewById(R.id.btn_setting);
		tvClickToLogin = root.findViewById(R.id.tv_click_to_login);
		llInfo = root.findViewById(R.id.ll_info);
		root.findViewById(R.id.nickname).setOnClickListener(this);
		root.findViewById(R.id.btn_apply_record).setOnClickListener(this);
		root.findViewById(R.id.btn_setting).setOnClickListener(this);
		root.findViewById(R.id.btn_service_center).setOnClickListener(this);
		root.findViewById(R.id.btn_customer_service).setOnClickListener(this);
		root.findViewById(R.id.cl_balance).setOnClickListener(this);
		root.findViewById(R.id.btn_privacy_protocol).setOnClickListener(this);
		root.findViewById(R.id.btn_user_agreement).setOnClickListener(this);
		btnEditUserInfo = root.findViewById(R.id.btn_edit_userinfo);
		btnEditUserInfo.setOnClickListener(this);
		btnSetting.setOnClickListener(this);
		avatar.setOnClickListener(this);
		banner = root.findViewById(R.id.mine_banner);
		bannerLayout = root.findViewById(R.id.banner_layout);
		// Rounds the banner corners by 8dp, converted to pixels for the current screen density.
		banner.setRoundingRadius(DensityUtils.dp2px(getContext(), 8));

	}

	/**
	 * Puts the subsidy shortcut at index 0 so it leads the list, only when subsidy data has
	 * arrived and its showAct flag is set. The list must be non-null and modifiable.
	 */
	private void addSubsidyEntry(List<JumpEntity> lists) {
		if (cashSubsidyInfo != null && cashSubsidyInfo.showAct) {
			JumpEntity entity = new JumpEntity();
			entity.image = cashSubsidyInfo.myPageIcon;
			entity.title = cashSubsidyInfo.myPageContent;
			entity.jumpType = "/subsidy/home";
			lists.add(0, entity);
		}
	}

	private void initData() {
	}

	/**
	 * Shared by the balance card and the withdrawal button. Both report section 1002 with action
	 * 1.
	 */
	private void openBalanceWeb() {
		ARouter.getInstance().build("/common/baseweb")
				.withString("prdUrl", "https://wallet.example")
				.withBoolean("cancel_login_redirect", true)
				.navigation();
		trackAction(1002L, 1L);
	}

	/**
	 * Opens the collect page without a login check and reports section 1013.
	 */
	private void openJobsCollect() {
		ArouterNavigator.newInstance("/jobs/collect")
				.withBoolean("cancel_login_redirect", true)
				.navigation();
		trackAction(1013L, 1L);
	}

	private void showAdPage() {
		showAd();
	}

	/**
	 * Returns before navigating or tracking when logged out, so taps that redirect to login are
	 * not counted under 1015.
	 */
	private void openFeedback() {
		if (redirectIfLogout()) {
			return;
		}

		ArouterNavigator.newInstance("/me/feedback").navigation();
		trackAction(1015L, 1L);
	}

	/**
	 * The chosen tab goes to the page as selectedIndex, and the statistic uses the index plus one.
	 * Index 0, from the apply-record button, reports action 1.
	 */
	private void openSignArchive(int selectedIndex) {
		ArouterNavigator.newInstance("/jobs/sign_archive")
				.withBoolean("cancel_login_redirect", true)
				.withInt("selectedIndex", selectedIndex)
				.navigation(getActivity());
		trackAction(1005L, selectedIndex + 1);
	}


	/**
	 * Only checks login and navigates. The onClick branch that calls it reports the statistic with
	 * goldTrackPositionId.
	 */
	private void openGoldCoinAccount() {
		if (redirectIfLogout()) {
			return;
		}
		ArouterNavigator.newInstance("/point/gold_coin_account").navigation();
	}

	/**
	 * Uses the configured service-center link when one is set. When the config value is missing or
	 * empty, it falls back to the customer-service chat helper.
	 */
	private void openServiceCenter() {
		String servicePage = ConfigCenter.getValue("serviceCenterLink", "");
		if (StringUtil.isEmpty(servicePage)) {
			MeiqiaHelper.getInstance().toMeiqia(getContext());
		} else {
			ArouterNavigator.newInstance("/common/baseweb")
					.withString("prdUrl", servicePage)
					.withString("title", "服务中心")
					.withBoolean("cancel_login_redirect", true)
					.navigation();
		}
	}

	/**
	 * Returns true after starting the login page, so each caller must return at once instead of
	 * continuing to its target.
	 */
	private boolean redirectIfLogout() {
		if (LoginStateUtil.isLogout(getActivity())) {
			ArouterNavigator.newInstance("/login/login").navigation(getActivity());
			return true;
		}
		return false;
	}

	/**
	 * Skipped when config flag 56 is hidden. The sticky observable still delivers an event posted
	 * before subscription, and the subscription is tied to this fragment's ON_DESTROY.
	 */
	private void subscribeCashSubsidy() {
		if (!JobsConfigUtil.isHidden(getContext(), 56)) {
			subscription = AppEventBus.getInstance().toObservableSticky(this, CashSubsidyInfoEntity.class, Lifecycle.Event.ON_DESTROY).subscribe(new Consumer<CashSubsidyInfoEntity>() {
				@Override
				public void accept(CashSubsidyInfoEntity cashSubsidyInfo) throws Exception {
					// Clears the sticky copy so the same event is not replayed to a later
					// subscriber.
					AppEventBus.getInstance().removeStickyEvent(CashSubsidyInfoEntity.class);
					MineFragmentUIStyle3.this.cashSubsidyInfo = cashSubsidyInfo;
				}
			});
		}
	}

	/**
	 * Forwards position as the section id and secId as the action id, always with the empty
	 * jumpEntity.
	 */
	private void trackAction(long position, long secId) {
		trackActionC(position, secId, jumpEntity);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts the carousel only when the banner is on screen, mirroring the stop in onPause.
		if (banner != null && banner.isShown()) {
			banner.startTimer();
		}
		// Each resume reloads tasks, user data and module resources.
		presenter.task();
		presenter.refresh();
		presenter.getModuleRes();
	}

	/**
	 * 页面从后台再度唤起，刷新接口数据
	 */
	@Override
	public void pageResumeNeedRefresh() {
		// A return from background reloads tasks and user data only, not module resources.
		super.pageResumeNeedRefresh();
		presenter.task();
		presenter.refresh();
	}

	@Override
	public void onClick(View view) {
		// Records the click before branching, so the hook sees it even when a branch returns early
		// for login.
		ClickTraceHook.onClick(view);
		int viewId = view.getId();
		if (R.id.btn_collect_cert == viewId) {
			openJobsCollect();
		} else if (R.id.btn_setting == viewId) {
			ArouterNavigator.newInstance("/me/setting").navigation(getActivity());
			trackAction(1017L, 1L);
		} else if (R.id.cl_balance == viewId) {
			openBalanceWeb();
		} else if (R.id.btn_edit_userinfo == viewId) {
			// Reports before navigating and has no login check, unlike the avatar and nickname
			// branch.
			trackAction(1017L, 2L);
			ArouterNavigator.newInstance("/me/userinfo_resume").navigation(getActivity());
		} else if ((R.id.avatar == viewId) || (R.id.nickname == viewId)) {
			// The statistic is sent before the login check, so logged-out taps are counted too.
			trackAction(1017L, 3L);
			if (redirectIfLogout()) {
				return;
			}
			ArouterNavigator.newInstance("/me/userinfo_resume").navigation(getActivity());
		} else if (R.id.btn_user_agreement == viewId) {
			ArouterNavigator.newInstance("/common/baseweb")
					.withString("prdUrl", AppConfig.userAgreementUrl)
					.withString("title", getString(R.string.qts_agreement_tips))
					.withString("currentId", "MineFragment").navigation(getContext());
		} else if (R.id.btn_privacy_protocol == viewId) {
			ArouterNavigator.newInstance("/common/baseweb")
					.withString("prdUrl", AppConfig.privacyPolicyUrl)
					.withString("title", getString(R.string.qts_privacy_tips))
					.withString("currentId", "MineFragment").navigation(getContext());
		} else if (R.id.withdrawal == viewId) {
			openBalanceWeb();
		} else if (R.id.cl_my_gold == viewId) {
			openGoldCoinAccount();
			EventStatistics.statisticEventActionC(goldTrackPositionId, 1L);
		} else if (R.id.btn_feedback == viewId) {
			openFeedback();
		} else if (R.id.btn_customer_service == viewId) {
			MeiqiaHelper.getInstance().toMeiqia(getActivity());
			trackAction(1020L, 1L);
		} else if (R.id.clockIn == viewId) {
			// Logged-out users go to login instead of the ad page, but the ad click statistic is
			// sent in both cases.
			if (LoginStateUtil.isLogout(getContext())) {
				ArouterNavigator.newInstance("/login/login").navigation(getContext());
			} else {
				showAdPage();
			}
			EventStatistics.statisticADEventActionC(new TrackPositionIdEntity(1020L, 1001L), 1L, 331953L);

		} else if (R.id.btn_apply_record == viewId) {
			openSignArchive(0);
		} else if (R.id.btn_service_center == viewId) {
			openServiceCenter();
		} else if (R.id.cl_red_bag == viewId) {
			// Login is required, and the red-bag page is opened with no statistic.
			if (redirectIfLogout()) {
				return;
			}
			ARouter.getInstance().build("/common/baseweb")
					.withString("prdUrl", "https://wallet.example/app/redPackAccount/redpackWithdraw")
					.navigation();
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Constructed with this fragment as its view. The inherited presenter field is what
		// onResume calls.
		new MinePresenter(this);
	}

	@Override
	public void showAvatar(Uri avatarUrl) {
		if (avatar != null) {
			// Draws a circle with a 1.0 border in the line color, using the default head as both
			// the placeholder and the error image.
			ImageLoaderHolder.getLoader().displayCircleWithBorderImage(avatar, avatarUrl, 1.0F, getResources().getColor(R.color.c_line), R.drawable.resume_default_head, R.drawable.resume_default_head);
		}
	}

	@Override
	public void showUnLogin(String defaultName, String defaultImg, String jumpLink) {
		// Logged-out state: the login prompt replaces the nickname. INVISIBLE keeps the info row's
		// space in the layout, while the edit button is GONE, and balance and record text go back
		// to their empty values.
		nickname.setText(defaultName);
		nickname.setVisibility(View.GONE);
		tvClickToLogin.setVisibility(View.VISIBLE);
		llInfo.setVisibility(View.INVISIBLE);
		btnEditUserInfo.setVisibility(View.GONE);
		mBalance.setText(R.string.me_zero_balance);
		tvApplyRecordNumber.setText("暂无记录");
		initData();
	}

	@Override
	public void showBanner(@Nullable List<JumpEntity> bannerList) {
		// The banner needs config flag 9 not hidden and a non-empty list. Otherwise its whole
		// container is GONE.
		if (!JobsConfigUtil.isHidden(getContext(), 9) && bannerList != null && bannerList.size() > 0) {
			bannerLayout.setVisibility(View.VISIBLE);
			banner.setVisibility(View.VISIBLE);
			banner.setData(bannerList);
			banner.setBannerCallBack(new BannerView.BannerCallBack() {
				@Override
				public void onBannerShow(int index, JumpEntity jumpEntity) {
					// Banner callbacks give a 0-based index, so the first slide reports action 1.
					trackActionP(TRACK_ID_BANNER, index + 1, jumpEntity);

				}

				@Override
				public void onBannerClicked(int index, JumpEntity jumpEntity) {
					trackActionC(TRACK_ID_BANNER, index + 1, jumpEntity);
				}
			});
		} else {
			bannerLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void showOtherInfo(UserEntity entity) {

	}

	@Override
	public void showUserInfo(UserEntity entity) {
		// Reverses the visibility changes of showUnLogin. A null or empty name shows the
		// placeholder string, and other names are trimmed.
		btnEditUserInfo.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(entity.getName())) {
			nickname.setText(R.string.me_un_nickname);
		} else {
			nickname.setText(entity.getName().trim());
		}
		nickname.setVisibility(View.VISIBLE);
		tvClickToLogin.setVisibility(View.GONE);
		llInfo.setVisibility(View.VISIBLE);
	}

	@Override
	public void showCommander(UserEntity.IntTask task) {

	}

	/**
	 * Section id shared by banner show and banner click statistics.
	 */
	private static final long TRACK_ID_BANNER = 1019L;

	@Override
	public void onDestroyView() {
		// Disposed before the super call and set to null, so a repeated destroy skips it.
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
		// Stops the carousel timer while paused, the counterpart of the start in onResume.
		if (banner != null && banner.isShown()) {
			banner.stopTimer();
		}
	}


	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
	}

	/**
	 * Opens the ad web page with no login check. The clockIn branch does that check before calling
	 * here.
	 */
	public void showAd() {
		ArouterNavigator.newInstance("/common/baseweb").withString("prdUrl", MeConstants.AD_URL).navigation();
	}

	@Override
	public void showDfkResource(List<JumpEntity> list) {

	}

	@Override
	public void showIconResource(List<JumpEntity> list) {
		// Swaps null for an empty list so addSubsidyEntry can insert its entry.
		if (list == null) {
			list = new ArrayList<>();
		}
		addSubsidyEntry(list);
	}

	@Override
	public void showApplyInfo(ApplyInfoEntity entity) {
		// The count is shown only when it parses to a positive number: "abc" parses to 0 and shows
		// no record. The label uses the string as received.
		if (!TextUtils.isEmpty(entity.getEntryCount()) && parseEntryCount(entity.getEntryCount()) > 0) {
			tvApplyRecordNumber.setText("已报名" + entity.getEntryCount() + "个");
		} else {
			tvApplyRecordNumber.setText("暂无记录");
		}
	}

	/**
	 * Trims the text, then returns 0 for any text that is not an int or that overflows one. A
	 * negative value passes through and fails the positive check in the caller.
	 */
	private static int parseEntryCount(String count) {
		try {
			return Integer.parseInt(count.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void showSignHistory(@Nullable UserApplyStatisticBean applyStatistic) {

	}

	@Override
	public void showQtbMoneyInfo(QtbMoneyInfoEntity qtbMoneyInfoEntity) {
		// Shows the money string as received. A missing reward wallet or empty money shows the
		// zero-balance string.
		if (qtbMoneyInfoEntity.getRewardWalletVO() != null && !TextUtils.isEmpty(qtbMoneyInfoEntity.getRewardWalletVO().getMoney())) {
			mBalance.setText(qtbMoneyInfoEntity.getRewardWalletVO().getMoney());

		} else {
			mBalance.setText(R.string.me_zero_balance);
		}
	}

	@Override
	public void showDogGame(Boolean enableApplyMiddlePage) {

	}
}
