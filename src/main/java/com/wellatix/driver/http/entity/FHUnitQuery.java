/*
 * Holds two string filters for a unit lookup. Gson sends them under their declared names, suffixes
 * included, and omits either while it is null. toString prints both.
 */
package com.wellatix.driver.http.entity;

import java.io.Serializable;

public class FHUnitQuery implements Serializable {

    private String Unit_Type$EQ;
    private String Unit_Name$LIKE;

    public String getUnit_Type$EQ() {
        return Unit_Type$EQ;
    }

    public void setUnit_Type$EQ(String unit_Type$EQ) {
        Unit_Type$EQ = unit_Type$EQ;
    }

    public String getUnit_Name$LIKE() {
        return Unit_Name$LIKE;
    }

    public void setUnit_Name$LIKE(String unit_Name$LIKE) {
        Unit_Name$LIKE = unit_Name$LIKE;
    }

    @Override
    public String toString() {
        return "FHUnitQuery{" +
                "Unit_Type$EQ='" + Unit_Type$EQ + '\'' +
                ", Unit_Name$LIKE='" + Unit_Name$LIKE + '\'' +
                '}';
    }
}
