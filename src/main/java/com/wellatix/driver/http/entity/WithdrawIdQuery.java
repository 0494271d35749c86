package com.wellatix.driver.http.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Filter of the withdrawable orders of a user, by user id instead of card number (see
 * WithdrawQuery).
 */
public class WithdrawIdQuery implements Serializable {
    /**
     * 用户 ID
     */
    @SerializedName("User_Id$EQ")
    private Long userId;

    /**
     * 订单状态
     */
    @SerializedName("Order_State$IN")
    private String orderState;

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }
}
