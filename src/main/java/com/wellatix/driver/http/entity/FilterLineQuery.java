/*
 * Wraps one string filter that Gson sends under the key Line_Name$LIKE, or omits while it is null.
 */
package com.wellatix.driver.http.entity;

import java.io.Serializable;

public class FilterLineQuery implements Serializable {
    private String Line_Name$LIKE;

    public String getLine_Name$LIKE() {
        return Line_Name$LIKE;
    }

    public void setLine_Name$LIKE(String line_Name$LIKE) {
        Line_Name$LIKE = line_Name$LIKE;
    }

    @Override
    public String toString() {
        return "FilterLineQuery{" +
                "Line_Name$LIKE='" + Line_Name$LIKE + '\'' +
                '}';
    }
}
