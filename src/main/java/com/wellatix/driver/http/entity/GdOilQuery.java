/*
 * Holds a station search: a name sent under oilStationName and a distance limit sent under
 * Meter$LE, each omitted while null.
 */
package com.wellatix.driver.http.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GdOilQuery implements Serializable {
    private String oilStationName;
    /** The distance limit in meters; empty sets none. */
    @SerializedName("Meter$LE")
    private String meter;

    public String getOilStationName() {
        return oilStationName;
    }

    public void setOilStationName(String oilStationName) {
        this.oilStationName = oilStationName;
    }

    /**
     * Has no matching getter, so the value is read only when Gson serializes the query.
     */
    public void setMeter(String meter) {
        this.meter = meter;
    }
}
