package com.wellatix.driver.service;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.GPSBean;
import com.wellatix.driver.http.entity.SaveGpSResponse;
import com.wellatix.driver.ui.my.entity.LoginEntity;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.wellatix.driver.utils.SPUtil;
import com.wellatix.driver.utils.ScheduleHelper;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 定位上报：登录后把车辆的最新位置上传到轨迹服务（saveGpsInfos），每次运行后重新调度下一次。
 */
public class LocationTestService extends JobService {

    private static final String TAG = "LocationTestService";
    // 两次上报的间隔
    private static final long INTERVAL = 3 * 1000;

    @Override
    public boolean onStartJob(JobParameters params) {
        GPSBean gpsBean = buildGpsBean();
        if (gpsBean == null) {
            next(params);
            return false;
        }
        RetrofitManager.getInstance().getDriverService()
                .saveGpsInfos(Collections.singletonList(gpsBean))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SaveGpSResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SaveGpSResponse response) {
                        L.d(TAG, "saveGpsInfos:" + response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "saveGpsInfos:" + ErrorUtil.getMessage(e));
                        next(params);
                    }

                    @Override
                    public void onComplete() {
                        next(params);
                    }
                });
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }

    private void next(JobParameters params) {
        ScheduleHelper.schedulePushWork(this, params.getJobId(), INTERVAL);
        jobFinished(params, false);
    }

    /**
     * 未登录、无定位权限或没有位置时返回null。
     */
    @SuppressLint("MissingPermission")
    private GPSBean buildGpsBean() {
        LoginEntity user = SPUtil.getUser();
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (user == null || manager == null) {
            return null;
        }
        Location location = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        if (location == null) {
            return null;
        }
        GPSBean gpsBean = new GPSBean();
        gpsBean.setUserId(user.getId());
        gpsBean.setTruckNum(user.getTruckNum());
        gpsBean.setLatitude(location.getLatitude());
        gpsBean.setLongitude(location.getLongitude());
        // Location gives m/s
        gpsBean.setSpeed(location.getSpeed() * 3.6);
        gpsBean.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(location.getTime())));
        return gpsBean;
    }
}
