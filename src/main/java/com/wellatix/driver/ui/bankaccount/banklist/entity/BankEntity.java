package com.wellatix.driver.ui.bankaccount.banklist.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A bank branch picked for the card account. It goes back to the account screen as the "Bank"
 * extra, so it is Serializable.
 */
public class BankEntity implements Serializable {
    /**
     * 开户行名称
     */
    @SerializedName("Name")
    private String name;
    /**
     * 联行号
     */
    @SerializedName("Code")
    private String code;
    /**
     * 卡类型
     */
    @SerializedName("Type")
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
