/*
 * Serializable data holder for one goods listing. It carries company, release time, load and
 * unload places, line, goods type, load date, owner name, phone and waybill fee, all stored as
 * Strings. Each value is read and written through a plain getter and setter, with no validation or
 * conversion.
 */
package com.wellatix.driver.entity;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances travel through Java serialization, for example as
 * Intent extras or Bundle values.
 */
public class GoodsEntity implements Serializable {
    /**
     * The fields have no access modifier, so classes in the same package can read and write them
     * directly without the setters.
     */
    String companyName; // 公司名称
    String releaseTime; // 发布时间
    String loadPlace; // 装货地点
    String unloadPlace; // 卸货地点
    String lineName; // 线路名称
    String goodsType; // 货物类型
    String loadDate; // 装车日期
    String goodsOwnerName; // 货主名称
    String phoneNumber; // 电话号码
    String waybillFee; // 运单费用

    /**
     * Getters return the stored value as is, which is null until the matching setter has been
     * called.
     */
    public String getCompanyName() {
        return companyName;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public String getLoadPlace() {
        return loadPlace;
    }

    public String getUnloadPlace() {
        return unloadPlace;
    }

    public String getLineName() {
        return lineName;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public String getLoadDate() {
        return loadDate;
    }

    public String getGoodsOwnerName() {
        return goodsOwnerName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getWaybillFee() {
        return waybillFee;
    }

    /**
     * Setters accept any String, including null or empty, and no field depends on another.
     */
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setLoadPlace(String loadPlace) {
        this.loadPlace = loadPlace;
    }

    public void setUnloadPlace(String unloadPlace) {
        this.unloadPlace = unloadPlace;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public void setLoadDate(String loadDate) {
        this.loadDate = loadDate;
    }

    public void setGoodsOwnerName(String goodsOwnerName) {
        this.goodsOwnerName = goodsOwnerName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setWaybillFee(String waybillFee) {
        this.waybillFee = waybillFee;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so an unset field prints as 'null' and an empty
        // one as ''.
        return "GoodsEntity{" +
                "companyName='" + companyName + '\'' +
                ", releaseTime='" + releaseTime + '\'' +
                ", loadPlace='" + loadPlace + '\'' +
                ", unloadPlace='" + unloadPlace + '\'' +
                ", lineName='" + lineName + '\'' +
                ", goodsType='" + goodsType + '\'' +
                ", loadDate='" + loadDate + '\'' +
                ", goodsOwnerName='" + goodsOwnerName + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", waybillFee='" + waybillFee + '\'' +
                '}';
    }
}
