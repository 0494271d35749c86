package com.wellatix.driver.http.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Filter of the push messages sent to a user.
 */
public class PushMsgQuery implements Serializable {
    /**
     * 接收人 ID
     */
    @SerializedName("ToUserId$EQ")
    private String toUserId;

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }
}
