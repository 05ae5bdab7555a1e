/*
 * Splash-ad contract: SplashAdView asks for the ad and reports its source as an int, and
 * SplashAdPresenter receives the ad result.
 */
package app.splashad;

import core.lib.base.mvp.BaseJobPresenter;
import core.lib.base.mvp.BaseView;

public interface SplashAdContract {

    interface SplashAdPresenter extends BaseView<SplashAdView> {
        // 请求广告结果
        void onGetAdResult();
    }

    interface SplashAdView extends BaseJobPresenter {
        // 加载广告
        void getAdSource();
        // 获取开屏的源
        int getSplashAdSource();
    }
}
