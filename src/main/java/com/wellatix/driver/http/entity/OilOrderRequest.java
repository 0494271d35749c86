/*
 * Carries the four inputs of a fuel order request, all as Strings, so amount and stationId arrive
 * unparsed and any format check is left to the code that reads them. Each getter returns exactly
 * what its setter stored, or null if never set.
 */
package com.wellatix.driver.http.entity;

import java.io.Serializable;

public class OilOrderRequest implements Serializable {
    private String gun;
    private String amount;
    private String oilNo;
    private String stationId;

    public String getGun() {
        return gun;
    }

    public void setGun(String gun) {
        this.gun = gun;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOilNo() {
        return oilNo;
    }

    public void setOilNo(String oilNo) {
        this.oilNo = oilNo;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }
}
