/*
 * Same shape as ApplyContract, with equal request codes, except that setFeaturedList takes only
 * the paged list and one extra entity, without a third list argument.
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

public class LegacyApplyContract {

    /**
     * Same values as ApplyContract's codes, 100 and 102, for the registration edit and
     * sign-success screens.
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
         * Two-argument form of the featured-list callback; FeaturedApplyPresenter calls the
         * three-argument ApplyContract version, not this one.
         */
        void setFeaturedList(BaseList<JumpEntity> baseList, WorkListEntity hotAndTurnoverInfo);

        void showErrorFrag(int requestType);

        void workDetailDataBack(WorkDetailEntity detail, ApplySwitchEntity applySwitchResp);

        void showPayDialog(WorkDetailEntity detail, String partJobApplyId, ApplyResponseEntity applyResponse);

        void onSignSuccess();
    }
}
