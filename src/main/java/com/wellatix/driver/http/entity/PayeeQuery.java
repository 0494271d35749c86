/*
 * Wraps a single String filter for a payee query, with a getter, a setter and a toString.
 */
package com.wellatix.driver.http.entity;

import java.io.Serializable;

public class PayeeQuery implements Serializable {
    /**
     * 用户 ID
     */
    private String UserId$EQ;

    public String getUserId$EQ() {
        return UserId$EQ;
    }

    public void setUserId$EQ(String UserId$EQ) {
        this.UserId$EQ = UserId$EQ;
    }

    @Override
    public String toString() {
        // An unset value prints as UserId$EQ='null'.
        return "PayeeQuery{" +
                "UserId$EQ='" + UserId$EQ + '\'' +
                '}';
    }
}
