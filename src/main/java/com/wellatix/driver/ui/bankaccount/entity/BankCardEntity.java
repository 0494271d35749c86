package com.wellatix.driver.ui.bankaccount.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What the server read from an uploaded bank-card photo.
 */
public class BankCardEntity implements Serializable {
    @SerializedName("BankName")
    private String bankName;
    @SerializedName("CardNo")
    private String cardNo;
    /**
     * 联行号
     */
    @SerializedName("BankCode")
    private String bankCode;

    public String getBankName() {
        return bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getBankCode() {
        return bankCode;
    }
}
