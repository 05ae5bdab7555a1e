package app.work.customer.me.contract;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.customer.me.entity.ApplyInfoEntity;
import com.obdatix.customer.me.entity.QtbMoneyInfoEntity;
import com.obdatix.customer.me.entity.UserApplyStatisticBean;
import com.obdatix.customer.me.entity.UserEntity;

import java.util.List;

import core.lib.base.mvp.BaseJobPresenter;
import core.lib.base.mvp.BaseView;

/** The mine tab: what its page shows and what its presenter loads. */
public interface MineContract {
  interface View extends BaseView<Presenter> {
    void showBanner(@Nullable List<JumpEntity> banners);

    void showCommander(UserEntity.IntTask task);

    void showDogGame(Boolean show);

    void showUserInfo(UserEntity user);

    void showOtherInfo(UserEntity user);

    /** Logged out: the default nickname, description and avatar. */
    void showUnLogin(String defaultNick, String defaultDesc, String defaultImg);

    void showAvatar(Uri url);

    void showIconResource(List<JumpEntity> list);

    void showDfkResource(List<JumpEntity> list);

    void showSignHistory(@Nullable UserApplyStatisticBean res);

    void showApplyInfo(ApplyInfoEntity res);

    void showQtbMoneyInfo(QtbMoneyInfoEntity res);
  }

  interface Presenter extends BaseJobPresenter {
    /** Login state and the user's profile. */
    @Override
    void task();

    /** The user's balance and apply counts. */
    void refresh();

    /** Banners, icons and the clock-in entry. */
    void getModuleRes();

    void gotoCollect();
  }
}
