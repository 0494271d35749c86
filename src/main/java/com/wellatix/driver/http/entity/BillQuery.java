/*
 * Carries five string filters for a bill listing. Gson writes them under their declared names with
 * suffixes and omits any left null. toString prints all five for tracing a request.
 */
package com.wellatix.driver.http.entity;

import java.io.Serializable;

public class BillQuery implements Serializable {
    /**
     * Held as a single String, so any joining of several values is left to the caller.
     */
    private String Order_State$IN;
    private String User_Id$EQ;
    /**
     * Both Add_Date bounds are plain strings; nothing here parses or checks their format, so the
     * server receives whatever text the caller set.
     */
    private String Add_Date$GT;
    private String Add_Date$LT;
    private String Card_Num$EQ;

    public String getOrder_State$IN() {
        return Order_State$IN;
    }

    public void setOrder_State$IN(String order_State$IN) {
        Order_State$IN = order_State$IN;
    }

    public String getUser_Id$EQ() {
        return User_Id$EQ;
    }

    public void setUser_Id$EQ(String user_Id$EQ) {
        User_Id$EQ = user_Id$EQ;
    }

    public String getAdd_Date$GT() {
        return Add_Date$GT;
    }

    public void setAdd_Date$GT(String add_Date$GT) {
        Add_Date$GT = add_Date$GT;
    }

    public String getAdd_Date$LT() {
        return Add_Date$LT;
    }

    public void setAdd_Date$LT(String add_Date$LT) {
        Add_Date$LT = add_Date$LT;
    }

    public String getCard_Num$EQ() {
        return Card_Num$EQ;
    }

    public void setCard_Num$EQ(String card_Num$EQ) {
        Card_Num$EQ = card_Num$EQ;
    }

    @Override
    public String toString() {
        return "BillQuery{" +
                "Order_State$IN='" + Order_State$IN + '\'' +
                ", User_Id$EQ='" + User_Id$EQ + '\'' +
                ", Add_Date$GT='" + Add_Date$GT + '\'' +
                ", Add_Date$LT='" + Add_Date$LT + '\'' +
                ", Card_Num$EQ='" + Card_Num$EQ + '\'' +
                '}';
    }
}
