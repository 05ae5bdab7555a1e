/*
 * Pairs two interfaces for the apply flow: ApplyView lists the requests that
 * FeaturedApplyPresenter implements, and ApplyPresenter lists the callbacks that presenter makes
 * on its view. The request codes tag screens opened from that presenter.
 */
package app.featured.contract;

import com.galrarel.customer.featured.entity.WorkListEntity;
import com.obdatix.common.entity.ApplyResponseEntity;
import com.obdatix.common.entity.ApplySwitchEntity;
import com.obdatix.common.entity.BaseList;
import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.common.route.entity.JumpEntity;

import core.lib.base.mvp.BaseJobPresenter;
import core.lib.base.mvp.BaseView;

import java.util.List;

public class ApplyContract {

    /**
     * Passed as request codes when opening the registration edit screen and the sign-success
     * screen.
     */
    public static final int REQUEST_CODE_REGISTER_EDIT = 100;
    public static final int REQUEST_CODE_SIGN_SUCCESS = 102;
    public interface ApplyView extends BaseJobPresenter {
        void getApplyValidateState(WorkDetailEntity detail);

        void getFeaturedList(int pageNum, int pageSize);

        void getWorkDetail(long partJobId);

        void jumpToSuccess(ApplyResponseEntity applyResponse, long partJobId);


    }

    public interface ApplyPresenter extends BaseView<ApplyView> {


        /**
         * Receives the three module results of one featured-list request; the second argument is
         * only requested on page 1.
         */
        void setFeaturedList(BaseList<JumpEntity> baseList, WorkListEntity hotAndTurnoverInfo, List<JumpEntity> day);

        void showErrorFrag(int requestType);

        void workDetailDataBack(WorkDetailEntity detail, ApplySwitchEntity applySwitchResp);

        void showPayDialog(WorkDetailEntity detail, String partJobApplyId, ApplyResponseEntity applyResponse);

        void onSignSuccess();
    }
}
