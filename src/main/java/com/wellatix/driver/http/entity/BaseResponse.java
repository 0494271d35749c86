/*
 * Generic reply envelope holding an Active flag, a Message and a typed payload in Obj.
 */
package com.wellatix.driver.http.entity;

import java.io.Serializable;

public class BaseResponse<T> implements Serializable{
    /**
     * Defaults to false, so a reply without Active reads as inactive.
     */
    private boolean Active;
    private String Message;
    /**
     * T is erased at runtime; Gson fills Obj as T only when given the full parameterized type,
     * such as a Retrofit method's return type, and otherwise yields a plain map or list.
     */
    private T Obj;

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        Active = active;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public T getObj() {
        return Obj;
    }

    public void setObj(T obj) {
        Obj = obj;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "Active=" + Active +
                ", Message='" + Message + '\'' +
                ", Obj=" + Obj +
                '}';
    }
}
