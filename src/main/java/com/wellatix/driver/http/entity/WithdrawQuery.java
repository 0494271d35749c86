/*
 * Holds two String filters for a withdrawal query, and Gson's SerializedName maps the Java fields
 * orderState and cardNum to the JSON keys Order_State$IN and Card_Num$EQ, both when writing and
 * reading JSON with Gson.
 */
package com.wellatix.driver.http.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WithdrawQuery implements Serializable {
    /**
     * 订单状态
     */
    @SerializedName("Order_State$IN")
    private String orderState;

    /**
     * 银行卡号
     */
    @SerializedName("Card_Num$EQ")
    private String cardNum;

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    @Override
    public String toString() {
        // Prints cardNum before orderState and uses the Java names, not the JSON keys.
        return "WithdrawQuery{" +
                "cardNum='" + cardNum + '\'' +
                ", orderState='" + orderState + '\'' +
                '}';
    }
}
