package com.wellatix.driver.http.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Filter of the user's collected contracts.
 */
public class CollectionQuery implements Serializable {
    /**
     * 用户 ID
     */
    @SerializedName("User_Id$EQ")
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
