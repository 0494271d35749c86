package com.wellatix.driver.ui.message.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A push message sent to the user.
 */
public class PushMsgEntity implements Serializable {
    @SerializedName("FromUserName")
    private String fromUserName;
    @SerializedName("ToUserName")
    private String toUserName;
    @SerializedName("Content")
    private String content;
    @SerializedName("Add_Date")
    private String addDate;

    public String getFromUserName() {
        return fromUserName;
    }

    public String getToUserName() {
        return toUserName;
    }

    public String getContent() {
        return content;
    }

    public String getAddDate() {
        return addDate;
    }
}
