/*
 * Holds one fuel order as a set of properties, each read and written through a plain getter and
 * setter that stores and returns the value unchanged, with no checks or derived values. Numeric
 * properties are boxed Integer or Double, so any of them is null on a fresh instance and must be
 * checked before unboxing. It implements Serializable, so an order can pass through Java
 * serialization as long as the values held in its two Object-typed properties are serializable
 * too. Several properties that OilPayData holds as Object, such as cat, status and payType, are
 * typed here as String, and amount is an Integer instead of a double.
 */
package com.wellatix.driver.http.entity;

import java.io.Serializable;

public class OilOrderDetail implements Serializable {

    private String updateBy;
    private String createTime;
    private String cat;
    private String stationName;
    private String oilNoName;
    /**
     * Boxed, so it stays null until set; assigning a null orderId to an int throws
     * NullPointerException.
     */
    private Integer orderId;
    private Integer stationId;
    /**
     * Whole numbers only, unlike payAmount and oilL, which are Double; a value such as 12.5 cannot
     * be held here.
     */
    private Integer amount;
    private String orderNo;
    private String userPhone;
    private String orderNoFeie;
    private String oilNo;
    /**
     * Typed as Object, so it accepts any value; writing the order with Java serialization fails
     * with NotSerializableException unless this is null or a Serializable object.
     */
    private Object updateTime;
    private String gun;
    private Double oilL;
    private String gunName;
    private String status;
    private String delFlag;
    private String createBy;
    private String payType;
    private Double payAmount;
    /**
     * Same rule as updateTime: any value is accepted, but it must be null or Serializable for the
     * order to be serialized.
     */
    private Object remark;
    private Integer userId;
    private Integer deptId;
    /**
     * Null, not 0, on a fresh instance, so code such as getPrintCnt() + 1 throws
     * NullPointerException until a count has been set.
     */
    private Integer printCnt;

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

    public Integer getPrintCnt() {
        return printCnt;
    }

    /**
     * No range check: a negative or null count is stored as given.
     */
    public void setPrintCnt(Integer printCnt) {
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

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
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

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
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

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNoFeie() {
        return orderNoFeie;
    }

    public void setOrderNoFeie(String orderNoFeie) {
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
