/*
 * Holds one unit record as Gson maps it from JSON, with each @SerializedName giving the exact JSON
 * key for its field. Implements Serializable so whole instances can be written into a Bundle or
 * Intent.
 */
package com.wellatix.driver.ui.filterorder;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FHUnitEntity implements Serializable {

    /**
     * Key names differ in case and style ("rowId", "Id", "Unit_Name"), so each must match the
     * server's JSON exactly or the field stays at its default.
     */
    @SerializedName("rowId")
    private long rowId;
    @SerializedName("Id")
    private long id;
    @SerializedName("Unit_Name")
    private String unitName;
    @SerializedName("Remark")
    private String remark;
    /**
     * Gson leaves primitive fields at 0 and strings at null when their keys are missing from the
     * JSON.
     */
    @SerializedName("Unit_Type")
    private int unitType;
    @SerializedName("Unit_Sort")
    private long unitSort;
    @SerializedName("MoneyUse")
    private String moneyUse;

    /**
     * The public no-argument constructor lets Gson and other reflective code create an instance
     * before filling its fields.
     */
    public FHUnitEntity() {
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getUnitType() {
        return unitType;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public long getUnitSort() {
        return unitSort;
    }

    public void setUnitSort(long unitSort) {
        this.unitSort = unitSort;
    }

    public String getMoneyUse() {
        return moneyUse;
    }

    public void setMoneyUse(String moneyUse) {
        this.moneyUse = moneyUse;
    }

    /**
     * Prints every field, with strings in quotes, so a null field shows as 'null'.
     */
    @Override
    public String toString() {
        return "FHUnitEntity{" +
                "rowId=" + rowId +
                ", id=" + id +
                ", unitName='" + unitName + '\'' +
                ", remark='" + remark + '\'' +
                ", unitType=" + unitType +
                ", unitSort=" + unitSort +
                ", moneyUse='" + moneyUse + '\'' +
                '}';
    }
}
