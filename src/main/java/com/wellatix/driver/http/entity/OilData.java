package com.wellatix.driver.http.entity;

import java.io.Serializable;

/**
 * One price row of the oil-station list, with the station it belongs to. It is passed to the
 * detail screen as the "OilData" extra, so it and GasStation are Serializable.
 */
public class OilData implements Serializable {
    private Long stationId;
    /**
     * 油站价
     */
    private Double gasPrice;
    /**
     * 会员价
     */
    private Double mbrPrice;
    private GasStation gasStation;

    public Long getStationId() {
        return stationId;
    }

    public Double getGasPrice() {
        return gasPrice;
    }

    public Double getMbrPrice() {
        return mbrPrice;
    }

    public GasStation getGasStation() {
        return gasStation;
    }

    public static class GasStation implements Serializable {
        private String stationName;
        private String addr;
        /**
         * Distance from the driver in metres, present only when a location was sent.
         */
        private Double distance;
        private double lat;
        private double lng;

        public String getStationName() {
            return stationName;
        }

        public String getAddr() {
            return addr;
        }

        public Double getDistance() {
            return distance;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
