package com.wellatix.driver.http.entity;

import java.io.Serializable;

/**
 * The driver's account on the oil platform.
 */
public class OilUserInfoData implements Serializable {
    private Double balance;

    public Double getBalance() {
        return balance;
    }
}
