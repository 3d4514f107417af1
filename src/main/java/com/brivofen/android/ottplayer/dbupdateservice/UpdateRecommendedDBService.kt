/*
 * Refreshes the recommended EPG table from the backend in a background job and keeps re-arming
 * itself. start enqueues an immediate run. onHandleWork reads the stored base URL, requests the
 * most watched shows and blocks on MostWatchedShowsCallback until it answers. onDestroy then calls
 * schedule, which books the next run a few hours later through JobScheduler on API 26+ or an exact
 * alarm below that. The callback writes the results and a timestamp, and its lock lets the work
 * thread wait for the asynchronous reply.
 */
package com.brivofen.android.ottplayer.dbupdateservice

import android.annotation.TargetApi
import android.app.AlarmManager
import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.app.job.JobWorkItem
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.JobIntentService

import com.brivofen.android.ottplayer.analytics.AnalyticsManager
import com.brivofen.android.ottplayer.backend.rest.model.EPGResponseNew
import com.brivofen.android.ottplayer.backend.service.ARestService
import com.brivofen.android.ottplayer.backend.service.MHApi
import com.brivofen.android.ottplayer.base.BaseApplication
import com.brivofen.android.ottplayer.databasemodule.DBManager
import com.brivofen.android.ottplayer.helper.SharedPreferencesHelper

import java.util.Calendar
import java.util.Random
import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock
import kotlin.jvm.JvmStatic

import retrofit2.Call

class UpdateRecommendedDBService : JobIntentService() {

    override fun onDestroy() {
        super.onDestroy()
        // Every finished run books the next, including runs that skipped the update for lack of a
        // base URL.
        schedule(this)
    }

    override fun onHandleWork(intent: Intent) {
        val url = SharedPreferencesHelper.getAppPrefs().getString("base_url", null)
        // Without a stored base URL nothing is fetched, and the API client is only initialised
        // when one exists.
        if(!url.isNullOrEmpty()) {
            MHApi.init(url)
            updateDb()
        }
    }

    private fun updateDb() {
        AnalyticsManager.trackDebugEvent("getMostWatchedShows")
        val callback = MostWatchedShowsCallback()
        MHApi.getInstance().getMostWatchedShows(callback, false)
        // Blocking here keeps onHandleWork, and so the job, alive until the reply has been
        // handled.
        callback.await()
    }

    companion object {

        private const val JOB_ID = 0

        @JvmStatic
        fun start(context: Context) {
            // Clears any delayed run with JOB_ID first, so starting now replaces the scheduled
            // one.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) cancelPendingJob(context)
            enqueueWork(context, UpdateRecommendedDBService::class.java, JOB_ID, Intent())
        }

        @JvmStatic
        fun schedule(context: Context) {
            val currentDate = Calendar.getInstance()
            val currentTime = currentDate.timeInMillis

            // The hour moves 5 ahead and the minute is then replaced at random, with seconds kept.
            // At 10:40 with 7 drawn, the target is 15:07, a delay of 4 h 27 min, so delays fall
            // between about 4 and 6 hours.
            currentDate.add(Calendar.HOUR_OF_DAY, 5)
            currentDate.set(Calendar.MINUTE, Random().nextInt(60))

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                cancelPendingJob(context)
                scheduleApi26(context, currentDate.timeInMillis - currentTime)
            } else {
                scheduleApi19(context, currentDate.timeInMillis)
            }
        }

        private fun scheduleApi26(context: Context, delay: Long) {
            val componentName = ComponentName(context, UpdateRecommendedDBService::class.java)

            val builder = JobInfo.Builder(JOB_ID, componentName)
                .setMinimumLatency(delay)
                .setOverrideDeadline(delay)

            val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            jobScheduler.enqueue(builder.build(), JobWorkItem(Intent()))
        }

        /**
         * setExact method in AlarmManager is with minimum API 19
         * used in case API < 26 because JobWorkItem does not exist in those versions
         */
        private fun scheduleApi19(context: Context, runAt: Long) {
            val pendingIntent = PendingIntent.getService(
                context, 0,
                Intent(context, UpdateRecommendedDBService::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).setExact(
                AlarmManager.RTC, runAt, pendingIntent
            )
        }

        @TargetApi(26)
        private fun cancelPendingJob(context: Context) {
            val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            // The same id as enqueueWork and scheduleApi26 use.
            jobScheduler.cancel(JOB_ID)
        }
    }

    class MostWatchedShowsCallback: ARestService.WrapperCallback<EPGResponseNew> {

        private val lock = ReentrantLock()
        private val condition = lock.newCondition()
        /**
         * Guarded by lock and set by success or failure.
         */
        private var done = false

        override fun success(response: EPGResponseNew?) {
            val context = BaseApplication.getAppContext()
            response?.let {
                // A null response or null epgs list leaves the table and timestamp untouched but
                // still releases the waiter.
                it.epgs?.let { list ->
                    AnalyticsManager.trackDebugEvent("update_db_load_day_epg_success", hashMapOf("count" to list.size.toString()))
                    DBManager.getInstance(context).replaceRecommendedEpgs(mapEpgModel(list))
                    SharedPreferencesHelper.getUpdateRecommendedDBServiceSharedPreferences(context).edit().putLong("last_recommended_update_timestamp", System.currentTimeMillis()).apply()
                }
            }
            lock.withLock { done = true; condition.signal() }
        }

        override fun failure(call: Call<EPGResponseNew>, t: Throwable?) {
            val map = hashMapOf<String, String>()
            t?.let {
                map["error_message"] = it.message ?: ""
                map["error_stacktrace"] = it.stackTrace.contentToString()
            }
            AnalyticsManager.trackDebugEvent("update_db_load_day_epg_fail", map)
            lock.withLock { done = true; condition.signal() }
        }

        // Blocks the work thread until success or failure has signalled, even if that came first
        fun await() {
            // Looping re-checks done after each wakeup, so a spurious wakeup does not end the
            // wait.
            lock.withLock { while (!done) condition.await() }
        }
    }
}
