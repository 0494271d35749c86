/*
 * Bundles an amount, a station id, oilGun and oilNo strings, and lng and lat values into one
 * request body, with plain accessors and no toString.
 */
package com.wellatix.driver.http.entity;

import java.io.Serializable;

/**
 动态定价
 */
public class DynamicPriceRequest implements Serializable {

    /**
     * Every numeric field is primitive, so an unset value is 0 rather than absent, and Gson always
     * serializes it.
     */
    private double amount;

    /**
     * lng and lat are long, unlike the double amount, so they only hold whole numbers.
     */
    private long lng;
    private String oilGun;
    private String oilNo;
    private long lat;
    private String stationId;



    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public long getLng() {
        return lng;
    }

    public void setLng(long lng) {
        this.lng = lng;
    }

    public String getOilGun() {
        return oilGun;
    }

    public void setOilGun(String oilGun) {
        this.oilGun = oilGun;
    }

    public String getOilNo() {
        return oilNo;
    }

    public void setOilNo(String oilNo) {
        this.oilNo = oilNo;
    }

    public long getLat() {
        return lat;
    }

    public void setLat(long lat) {
        this.lat = lat;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }
}
