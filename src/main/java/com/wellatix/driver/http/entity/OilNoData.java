package com.wellatix.driver.http.entity;

import java.io.Serializable;

/**
 * Dictionary item of the oil platform (oil number or oil gun): the value sent and stored, and the
 * label shown.
 */
public class OilNoData implements Serializable {
    private String dictValue;
    private String dictLabel;

    public String getDictValue() {
        return dictValue;
    }

    public String getDictLabel() {
        return dictLabel;
    }
}
