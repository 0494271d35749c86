/*
 * Holds two string filters for a bank lookup; the Retrofit client converts with Gson, which writes
 * them under the declared names, suffixes included, and leaves out any that are null.
 */
package com.wellatix.driver.http.entity;

import java.io.Serializable;

public class BanksQuery implements Serializable {

    private String Type$EQ;
    private String Name$LIKE;

    public String getType$EQ() {
        return Type$EQ;
    }

    public void setType$EQ(String type$EQ) {
        Type$EQ = type$EQ;
    }

    public String getName$LIKE() {
        return Name$LIKE;
    }

    public void setName$LIKE(String name$LIKE) {
        Name$LIKE = name$LIKE;
    }

    @Override
    public String toString() {
        return "BanksQuery{" +
                "Type$EQ='" + Type$EQ + '\'' +
                ", Name$LIKE='" + Name$LIKE + '\'' +
                '}';
    }
}
