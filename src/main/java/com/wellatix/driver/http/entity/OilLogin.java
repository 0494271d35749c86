package com.wellatix.driver.http.entity;

import java.io.Serializable;

/**
 * Login body of the oil platform.
 */
public class OilLogin implements Serializable {
    private String username;
    private String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
