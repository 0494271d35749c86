/*
 * Models one fuel price entry received from the server. Gson fills a field only when a JSON key
 * matches its name exactly, and every field is nullable. Prices are boxed Doubles, counts and ids
 * are Integers, and labels are Strings.
 */
package com.wellatix.driver.http.entity;

import java.io.Serializable;

public class GdOilPriceData implements Serializable {

    /**
     * Declared Object, so it may hold a String, a Double, a Boolean, a list or a map depending on
     * the JSON; check the type before casting.
     */
    private Object DriverDiscountNum;
    /**
     * An Integer, so a fractional or out-of-range value makes parsing of the whole response fail.
     */
    private Integer DriverDiscountType;
    /**
     * The three price fields are boxed Doubles: null when absent, and binary floating point, so
     * 7.1 is not stored exactly and display or equality checks need rounding.
     */
    private Double DriverPrice;
    private Double EnterprisePrice;
    private Integer Id;
    /**
     * Holds the whole list in one String; nothing here splits it.
     */
    private String OilGunNoList;
    private String OilNo;
    private String OilStandard;
    private String OilStationNo;
    private Double OilPrice;
    private String OilType;
    private String OilVariety;

    public Integer getDriverDiscountType() {
        return DriverDiscountType;
    }

    public void setDriverDiscountType(Integer driverDiscountType) {
        DriverDiscountType = driverDiscountType;
    }

    public Double getOilPrice() {
        return OilPrice;
    }

    public void setOilPrice(Double oilPrice) {
        OilPrice = oilPrice;
    }

    public String getOilVariety() {
        return OilVariety;
    }

    public void setOilVariety(String oilVariety) {
        OilVariety = oilVariety;
    }

    public String getOilStandard() {
        return OilStandard;
    }

    public void setOilStandard(String oilStandard) {
        OilStandard = oilStandard;
    }

    public Object getDriverDiscountNum() {
        return DriverDiscountNum;
    }

    public void setDriverDiscountNum(Object driverDiscountNum) {
        DriverDiscountNum = driverDiscountNum;
    }

    public String getOilNo() {
        return OilNo;
    }

    public void setOilNo(String oilNo) {
        OilNo = oilNo;
    }

    public String getOilGunNoList() {
        return OilGunNoList;
    }

    public void setOilGunNoList(String oilGunNoList) {
        OilGunNoList = oilGunNoList;
    }

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public Double getDriverPrice() {
        return DriverPrice;
    }

    public void setDriverPrice(Double driverPrice) {
        DriverPrice = driverPrice;
    }

    public String getOilStationNo() {
        return OilStationNo;
    }

    public void setOilStationNo(String oilStationNo) {
        OilStationNo = oilStationNo;
    }

    public Double getEnterprisePrice() {
        return EnterprisePrice;
    }

    public void setEnterprisePrice(Double enterprisePrice) {
        EnterprisePrice = enterprisePrice;
    }

    public String getOilType() {
        return OilType;
    }

    public void setOilType(String oilType) {
        OilType = oilType;
    }
}
