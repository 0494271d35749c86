package com.wellatix.driver.utils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.wellatix.driver.service.LocationTestService;

/**
 * Schedules the location upload job.
 */
public class ScheduleHelper {

    private static final String TAG = "ScheduleHelper";

    private ScheduleHelper() {
    }

    /**
     * Schedules LocationTestService as job jobId, to run once after at least delayMs. A periodic
     * job cannot repeat more often than every 15 minutes, so for a short cadence the service
     * calls this again when it is done with a run. Scheduling the same id again replaces the
     * pending job.
     */
    public static void schedulePushWork(Context context, int jobId, long delayMs) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        JobInfo jobInfo = new JobInfo.Builder(jobId, new ComponentName(context, LocationTestService.class))
                .setMinimumLatency(delayMs)
                .build();
        int result = scheduler.schedule(jobInfo);
        L.d(TAG, "schedulePushWork id=" + jobId + " delay=" + delayMs + " result=" + result);
    }
}
