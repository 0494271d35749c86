package com.wellatix.driver.http.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One oil station with the prices of each of its oil numbers.
 */
public class OilStationData implements Serializable {
    private double lat;
    private double lng;
    private List<StationPrices> stationPrices;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public List<StationPrices> getStationPrices() {
        return stationPrices;
    }

    /**
     * Price of one oil number at the station, with the discounts for 100, 200 and 300 yuan.
     */
    public static class StationPrices implements Serializable {
        private int id;
        private Long stationId;
        private String oilNo;
        private String oilGun;
        private Double mbrPrice;
        private Double gasPrice;
        private Double discount100;
        private Double discount200;
        private Double discount300;

        public int getId() {
            return id;
        }

        public Long getStationId() {
            return stationId;
        }

        public String getOilNo() {
            return oilNo;
        }

        public String getOilGun() {
            return oilGun;
        }

        public Double getMbrPrice() {
            return mbrPrice;
        }

        public Double getGasPrice() {
            return gasPrice;
        }

        public Double getDiscount100() {
            return discount100;
        }

        public Double getDiscount200() {
            return discount200;
        }

        public Double getDiscount300() {
            return discount300;
        }
    }
}
