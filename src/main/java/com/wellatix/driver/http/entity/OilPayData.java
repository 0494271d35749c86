/*
 * Holds the data of one fuel payment order through plain getters and setters that store and return
 * each value unchanged. Most properties are boxed or Object references and start as null, while
 * amount is a primitive double that starts at 0.0, so an amount that was never set reads the same
 * as a real zero. Nine properties are typed as Object, so they accept any value, and the instance
 * only survives Java serialization when each of those values is null or Serializable.
 */
package com.wellatix.driver.http.entity;

import java.io.Serializable;

public class OilPayData implements Serializable {

    private Object updateBy;
    private Integer orderId;
    private Object cat;
    /**
     * Typed as Object, so readers must cast or convert it; a cast to Integer throws
     * ClassCastException if a String was stored.
     */
    private Object printCnt;
    private Object payType;
    /**
     * Boxed, unlike amount, so it can be null; reading it into a double without a null check
     * throws NullPointerException.
     */
    private Double payAmount;
    private String stationName;
    private String oilNoName;
    private Integer stationId;
    private Object remark;
    /**
     * Primitive double: it can never be null and starts at 0.0.
     */
    private double amount;
    private String orderNo;
    private Object orderNoFeie;
    private Object status;
    private String userPhone;
    private String oilNo;
    private Object updateTime;
    private String gun;
    private Double oilL;
    private String gunName;
    private Integer userId;
    private Object delFlag;
    private Integer deptId;
    private String createBy;
    private String createTime;

    public String getGun() {
        return gun;
    }

    public void setGun(String gun) {
        this.gun = gun;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public Object getPrintCnt() {
        return printCnt;
    }

    public void setPrintCnt(Object printCnt) {
        this.printCnt = printCnt;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public Object getRemark() {
        return remark;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public Object getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(Object delFlag) {
        this.delFlag = delFlag;
    }

    public Double getOilL() {
        return oilL;
    }

    public void setOilL(Double oilL) {
        this.oilL = oilL;
    }

    public String getGunName() {
        return gunName;
    }

    public void setGunName(String gunName) {
        this.gunName = gunName;
    }

    public Double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(Double payAmount) {
        this.payAmount = payAmount;
    }

    /**
     * Returns Object; String.valueOf turns it into text without a cast and gives the text null
     * when nothing was set, while a direct cast to String fails if another type was stored.
     */
    public Object getPayType() {
        return payType;
    }

    public void setPayType(Object payType) {
        this.payType = payType;
    }

    public Object getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(Object updateBy) {
        this.updateBy = updateBy;
    }

    public Object getCat() {
        return cat;
    }

    public void setCat(Object cat) {
        this.cat = cat;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getOilNoName() {
        return oilNoName;
    }

    public void setOilNoName(String oilNoName) {
        this.oilNoName = oilNoName;
    }

    public Integer getStationId() {
        return stationId;
    }

    public void setStationId(Integer stationId) {
        this.stationId = stationId;
    }

    /**
     * Never returns null; a fresh instance returns 0.0.
     */
    public double getAmount() {
        return amount;
    }

    /**
     * Accepts any double, including negative values, NaN and infinity, without a check.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Object getOrderNoFeie() {
        return orderNoFeie;
    }

    public void setOrderNoFeie(Object orderNoFeie) {
        this.orderNoFeie = orderNoFeie;
    }

    public Integer getDeptId() {
        return deptId;
    }

    public void setDeptId(Integer deptId) {
        this.deptId = deptId;
    }

    public Object getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Object updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOilNo() {
        return oilNo;
    }

    public void setOilNo(String oilNo) {
        this.oilNo = oilNo;
    }

    /**
     * As with the other Object getters, the caller decides how to read the value; comparing it
     * with equals against a String only matches when a String was stored.
     */
    public Object getStatus() {
        return status;
    }

    public void setStatus(Object status) {
        this.status = status;
    }
}
