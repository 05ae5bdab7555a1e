/*
 * Loads one page of the featured list for a FeaturedListContract view. getFeaturedList puts the
 * page number and size into a single module numbered 1030, sends it through getModuleList, and
 * passes that module's response back to the view through setFeaturedList.
 */
package app.featured.presenter;

import android.util.SparseArray;

import com.galrarel.customer.featured.amodularization.entity.FeaturePageModleEntry;
import com.obdatix.common.amodularization.entity.GeneralModule;
import com.obdatix.common.amodularization.observer.ResponseDataObserver;
import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.disciplehttp.response.BaseResponse;

import app.featured.contract.FeaturedListContract;
import app.featured.service.ApplyService;
import core.common.module.ResponseCastUtil;
import core.http.ApiFactory;
import core.lib.base.mvp.BasePresenter;

import java.util.HashMap;
import java.util.Map;

public class FeaturedListPresenterImpl extends BasePresenter<FeaturedListContract.FeaturedListPresenter> implements FeaturedListContract.FeaturedListView {
    public ApplyService featuredApi = ApiFactory.create(ApplyService.class);

    public FeaturedListPresenterImpl(FeaturedListContract.FeaturedListPresenter featuredListContract) {
        super(featuredListContract);
    }


    @Override
    public void getFeaturedList(int pageNum, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        GeneralModule generalModule = new GeneralModule();
        generalModule.addModule(1030, params);


        featuredApi.getModuleList(generalModule.getModuleJsonData()).compose(mView.bindToLifecycle())
                .compose(new DefaultTransformer<>(mView.getViewActivity()))
                .subscribe(new ResponseDataObserver<FeaturePageModleEntry>(mView.getViewActivity()) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        mView.hideProgress();
                    }

                    @Override
                    public void onResult(SparseArray<BaseResponse<?>> datas) {
                        mView.setFeaturedList((ResponseCastUtil.getRespCast(datas.get(1030))));
                    }
                });
    }
}
