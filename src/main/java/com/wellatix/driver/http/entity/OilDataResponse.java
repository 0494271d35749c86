package com.wellatix.driver.http.entity;

import java.io.Serializable;

/**
 * Response of the oil platform carrying one object under "data". Code 200 is success and 401 means
 * the login token has expired.
 */
public class OilDataResponse<T> implements Serializable {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "OilDataResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
