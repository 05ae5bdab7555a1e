package lib.app.jobs.module.job.data

import com.obdatix.customer.jobs.job.entity.FollowServiceConfigEntity

/** Keeps the follow-service entry the server sent with the sign-up success page, for the app's run. */
class FollowServiceDataManager {
    companion object {
        private var followServiceConfigData: FollowServiceConfigEntity? = null

        fun getFollowServiceConfigData(): FollowServiceConfigEntity? = followServiceConfigData

        fun setFollowServiceConfigData(data: FollowServiceConfigEntity?) {
            followServiceConfigData = data
        }
    }
}
