/*
 * Holds four String filter values for an order query, each with a getter and setter that keep the
 * field name, $ suffix included, and a toString that prints all four. Each value is stored as
 * given, null included.
 */
package com.wellatix.driver.http.entity;

import java.io.Serializable;

public class OrderQuery implements Serializable {

    private String Order_State$IN;                  //订单状态
    private String User_Id$EQ;          //用户id
    /**
     * Like the other filters, a plain String that stays null until set.
     */
    private String Line_Name$LIKE;
    private String Truck_Num$LIKE;      //车牌号

    public String getOrder_State$IN() {
        return Order_State$IN;
    }

    public void setOrder_State$IN(String Order_State$IN) {
        this.Order_State$IN = Order_State$IN;
    }

    public String getUser_Id$EQ() {
        return User_Id$EQ;
    }

    public void setUser_Id$EQ(String User_Id$EQ) {
        this.User_Id$EQ = User_Id$EQ;
    }

    public String getLine_Name$LIKE() {
        return Line_Name$LIKE;
    }

    public void setLine_Name$LIKE(String Line_Name$LIKE) {
        this.Line_Name$LIKE = Line_Name$LIKE;
    }

    public String getTruck_Num$LIKE() {
        return Truck_Num$LIKE;
    }

    public void setTruck_Num$LIKE(String Truck_Num$LIKE) {
        this.Truck_Num$LIKE = Truck_Num$LIKE;
    }

    @Override
    public String toString() {
        // Built by concatenation, so an unset field prints as null inside the quotes, for example
        // Order_State$IN='null'.
        return "OrderQuery{" +
                "Order_State$IN='" + Order_State$IN + '\'' +
                ", User_Id$EQ='" + User_Id$EQ + '\'' +
                ", Line_Name$LIKE='" + Line_Name$LIKE + '\'' +
                ", Truck_Num$LIKE='" + Truck_Num$LIKE + '\'' +
                '}';
    }
}
