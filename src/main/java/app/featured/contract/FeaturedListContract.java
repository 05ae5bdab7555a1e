/*
 * Contract for a paged featured list: FeaturedListView is the request side, implemented by
 * FeaturedListPresenterImpl, and FeaturedListPresenter is the view callback that receives the page
 * or an error type.
 */
package app.featured.contract;

import com.obdatix.common.entity.BaseList;
import com.obdatix.common.route.entity.JumpEntity;

import core.lib.base.mvp.BaseJobPresenter;
import core.lib.base.mvp.BaseView;

public class FeaturedListContract {

    public interface FeaturedListView extends BaseJobPresenter {

        void getFeaturedList(int pageNum, int pageSize);

    }

    public interface FeaturedListPresenter extends BaseView<FeaturedListContract.FeaturedListView> {
        void setFeaturedList(BaseList<JumpEntity> baseList);
        void showErrorFrag(int requestType);
    }
}
