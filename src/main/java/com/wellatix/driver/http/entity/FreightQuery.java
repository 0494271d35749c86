package com.wellatix.driver.http.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Filter of the points and freight ledger.
 */
public class FreightQuery implements Serializable {
    /**
     * 用户 ID
     */
    @SerializedName("MemberID$EQ")
    private String memberID;

    /**
     * "1" 积分, "2" 运费
     */
    @SerializedName("Type$EQ")
    private String type;

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public void setType(String type) {
        this.type = type;
    }
}
