package com.wellatix.driver.ui.point.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One row of the points or freight ledger. Amounts are held as String, as the list shows them as
 * they come.
 */
public class PointEntity implements Serializable {
    @SerializedName("CreateDate")
    private String createDate;
    /**
     * 收入
     */
    @SerializedName("Income")
    private String income;
    /**
     * 支出
     */
    @SerializedName("Outlay")
    private String outlay;
    /**
     * 余额
     */
    @SerializedName("Last")
    private String last;
    @SerializedName("Remark")
    private String remark;

    public String getCreateDate() {
        return createDate;
    }

    public String getIncome() {
        return income;
    }

    public String getOutlay() {
        return outlay;
    }

    public String getLast() {
        return last;
    }

    public String getRemark() {
        return remark;
    }
}
