package com.wellatix.driver.http.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the oil platform for lists, dictionaries and login. Paged lists come under "rows",
 * dictionary items under "data". The login response carries the "token" that is sent back as the
 * Authorization header.
 */
public class OilResponse<T> implements Serializable {
    private int code;
    private String msg;
    private List<T> rows;
    private List<T> data;
    private String token;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<T> getRows() {
        return rows;
    }

    public List<T> getData() {
        return data;
    }

    public String getToken() {
        return token;
    }
}
