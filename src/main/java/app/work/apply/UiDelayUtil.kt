package app.work.apply

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Runs work later on the main thread, or on a background thread through [executor]. */
object UiDelayUtil {
    /** Background work: `executor.io(runnable)`. */
    @JvmField
    val executor = Io()

    fun uiDelay(delayMillis: Long, runnable: Runnable) {
        Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis)
    }

    /** A pool of background threads for short io work. */
    class Io {
        private val pool: ExecutorService = Executors.newCachedThreadPool()

        fun io(runnable: Runnable) {
            pool.execute(runnable)
        }
    }
}
