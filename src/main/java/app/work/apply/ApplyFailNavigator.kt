package app.work.apply

import app.work.lib.route.nav.impl.ArouterNavigator

/** Opens the page that tells the user why a sign-up was refused. */
object ApplyFailNavigator {
    @JvmStatic
    fun jumpToApplyFailPage(partJobId: String, reason: String, sex: Int, eduType: Int, type: Int) {
        ArouterNavigator.newInstance("/jobs/apply_fail")
            .withString("partJobId", partJobId)
            .withString("reason", reason)
            .withInt("sex", sex)
            .withInt("eduType", eduType)
            .withInt("type", type)
            .navigation()
    }
}
