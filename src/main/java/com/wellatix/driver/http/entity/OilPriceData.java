/*
 * Holds a fuel price quote, with balance, discount, payment and volume figures and station and
 * location data, through getters and setters. The Double properties start as null, while amount,
 * stationId, lat and lng are primitives that read 0 until set.
 */
package com.wellatix.driver.http.entity;

import java.io.Serializable;

public class OilPriceData implements Serializable {

    private Double balance;
    private Double discountAmount;
    private Double payAmount;
    private Double oilL;
    private String stationMinMi;
    private long stationId;
    private String oilGun;
    private String oilNo;
    private Integer userId;
    private Double distanceMi;
    /**
     * A whole number of type long, so no fractional part can be kept.
     */
    private long lat;
    private long lng;
    private double amount;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public long getLng() {
        return lng;
    }

    /**
     * Takes a long directly, so values beyond the int range fit here, which setLat and
     * setStationId cannot receive.
     */
    public void setLng(long lng) {
        this.lng = lng;
    }

    public Double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(Double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getOilGun() {
        return oilGun;
    }

    public void setOilGun(String oilGun) {
        this.oilGun = oilGun;
    }

    public String getStationMinMi() {
        return stationMinMi;
    }

    public void setStationMinMi(String stationMinMi) {
        this.stationMinMi = stationMinMi;
    }

    public Double getOilL() {
        return oilL;
    }

    public void setOilL(Double oilL) {
        this.oilL = oilL;
    }

    public Double getDistanceMi() {
        return distanceMi;
    }

    public void setDistanceMi(Double distanceMi) {
        this.distanceMi = distanceMi;
    }

    public Double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(Double payAmount) {
        this.payAmount = payAmount;
    }

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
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

    /**
     * The Integer is unboxed and widened to long, so setLat(30) makes getLat return 30L, and
     * passing null throws NullPointerException.
     */
    public void setLat(Integer latitude) {
        this.lat = latitude;
    }

    public long getStationId() {
        return stationId;
    }

    /**
     * Same conversion as setLat: a null argument throws NullPointerException, and the getter
     * returns the value as a long.
     */
    public void setStationId(Integer station) {
        this.stationId = station;
    }
}
