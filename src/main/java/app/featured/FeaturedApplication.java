/*
 * Module application subclass whose one override makes tag() return the fixed string
 * FeaturedApplication.
 */
package app.featured;

import core.lib.base.application.BaseModuleApplication;

public class FeaturedApplication extends BaseModuleApplication {

    @Override
    public String tag() {
        return "FeaturedApplication";
    }

}
