package com.wellatix.driver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.PersistableBundle;

import com.google.gson.JsonObject;
import com.hdgq.locationlib.LocationOpenApi;
import com.wellatix.driver.AgreementActivity;
import com.wellatix.driver.App;
import com.wellatix.driver.InitActivity;
import com.wellatix.driver.MainActivity;
import com.wellatix.driver.R;
import com.wellatix.driver.TestMyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * J56: once the agreement is accepted the main screen sets up the location SDK and schedules the
 * location job; each run uploads the last fix and schedules the next.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationReportTest {

    private static JobScheduler scheduler() {
        return (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /** Runs the job as the system would once it is due. */
    private static LocationTestService run() {
        scheduler().cancelAll();
        LocationTestService service = Robolectric.buildService(LocationTestService.class).create().get();
        JobParameters params = new JobParameters(null, null, 0, new PersistableBundle(), null, null, 0,
                false, false, false, null, null, null);
        if (service.onStartJob(params)) {
            App.until(() -> shadowOf(service).getIsJobFinished());
        }
        return service;
    }

    @Test
    public void mainScreenSchedulesTheJobThatUploadsTheLastFix() {
        App.logIn("13800000001", "123456");
        // from the start: the agreement accepted, the main screen sets up the location SDK
        ReflectionHelpers.setStaticField(LocationOpenApi.class, "sApplication", null);
        AgreementActivity agreement = App.open(Robolectric.buildActivity(InitActivity.class).setup().get(), AgreementActivity.class);
        agreement.findViewById(R.id.bt_commit).performClick();
        App.open(agreement, MainActivity.class);
        assertSame(RuntimeEnvironment.getApplication(), ReflectionHelpers.getStaticField(LocationOpenApi.class, "sApplication"));
        JobInfo job = scheduler().getPendingJob(0);
        assertNotNull(job);
        assertEquals(LocationTestService.class.getName(), job.getService().getClassName());
        assertEquals(3000, job.getMinLatencyMillis());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.6312);
        fix.setLongitude(118.1801);
        fix.setSpeed(16.5f);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        run();
        JsonObject point = TestMyApplication.server().rows("gps").stream()
                .filter(p -> p.get("latitude").getAsDouble() == 39.6312).findFirst().get();
        assertEquals(1, point.get("userId").getAsLong());
        assertEquals("冀B12345", point.get("truckNum").getAsString());
        // 16.5 m/s is sent as km/h
        assertEquals(59.4, point.get("speed").getAsDouble(), 0.01);
        // and the next run is due in 3 s
        assertEquals(3000, scheduler().getPendingJob(0).getMinLatencyMillis());
    }

    @Test
    public void withoutAFixNothingIsSentAndTheJobComesAgain() {
        App.logIn("13800000001", "123456");
        int before = TestMyApplication.server().rows("gps").size();
        LocationTestService service = run();
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
        assertNotNull(scheduler().getPendingJob(0));
        assertEquals(before, TestMyApplication.server().rows("gps").size());
    }
}
