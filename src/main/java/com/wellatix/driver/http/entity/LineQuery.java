/*
 * Wraps one string filter that Gson sends under the key User_Id$EQ, omitted while null; toString
 * prints it for tracing.
 */
package com.wellatix.driver.http.entity;

import java.io.Serializable;

public class LineQuery implements Serializable {
    private String User_Id$EQ;

    public String getUser_Id$EQ() {
        return User_Id$EQ;
    }

    public void setUser_Id$EQ(String user_Id$EQ) {
        User_Id$EQ = user_Id$EQ;
    }

    @Override
    public String toString() {
        return "LineQuery{" +
                "User_Id$EQ='" + User_Id$EQ + '\'' +
                '}';
    }
}
