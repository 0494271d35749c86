package com.wellatix.driver.ui.bankaccount.payeelist.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A payee account of the user, with the keys sent by PayeeAdd.
 */
public class PayeeEntity implements Serializable {
    @SerializedName("Id")
    private long id;
    /**
     * 账户类型名称, e.g. the bank
     */
    @SerializedName("TypeName")
    private String typeName;
    @SerializedName("UserName")
    private String userName;
    @SerializedName("UserAccount")
    private String userAccount;

    public long getId() {
        return id;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAccount() {
        return userAccount;
    }
}
