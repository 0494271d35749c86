package com.wellatix.driver.http.entity;

import java.io.Serializable;

public class GdOilQuery implements Serializable {
    private String oilStationName;

    public String getOilStationName() {
        return oilStationName;
    }

    public void setOilStationName(String oilStationName) {
        this.oilStationName = oilStationName;
    }
}
