package com.wellatix.driver.http.entity;

import java.io.Serializable;

/**
 * Answer of the tracking host to an upload of GPS points.
 */
public class SaveGpSResponse implements Serializable {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "SaveGpSResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
