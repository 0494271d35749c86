/*
 * Carries the user name, Pwd and Cid_Getui values of a login request, each written under its
 * declared field name and left out while null.
 */
package com.wellatix.driver.http.entity;

import java.io.Serializable;

public class Login implements Serializable {

    private String User_Name;
    private String Pwd;
    private String Cid_Getui;

    public String getUser_Name() {
        return User_Name;
    }

    public void setUser_Name(String user_Name) {
        User_Name = user_Name;
    }

    public String getPwd() {
        return Pwd;
    }

    public void setPwd(String pwd) {
        Pwd = pwd;
    }

    public String getCid_Getui() {
        return Cid_Getui;
    }

    public void setCid_Getui(String cid_Getui) {
        Cid_Getui = cid_Getui;
    }

    @Override
    public String toString() {
        // Prints all three fields as stored.
        return "Login{" +
                "User_Name='" + User_Name + '\'' +
                ", Pwd='" + Pwd + '\'' +
                ", Cid_Getui='" + Cid_Getui + '\'' +
                '}';
    }
}
