package com.wellatix.driver.http.entity;

import java.io.Serializable;

/**
 * One location fix of the driver's truck, uploaded in batches to the tracking host.
 */
public class GPSBean implements Serializable {
    private Long userId;
    private String truckNum;
    private double latitude;
    private double longitude;
    /**
     * Speed in km/h.
     */
    private double speed;
    /**
     * Time of the fix, "yyyy-MM-dd HH:mm:ss".
     */
    private String time;

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setTruckNum(String truckNum) {
        this.truckNum = truckNum;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
