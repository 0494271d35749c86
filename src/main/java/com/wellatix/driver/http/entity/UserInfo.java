/*
 * Holds a user's Id and User_Name as Strings, with a getter and setter for each.
 */
package com.wellatix.driver.http.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private String Id;
    private String User_Name;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getUser_Name() {
        return User_Name;
    }

    public void setUser_Name(String User_Name) {
        this.User_Name = User_Name;
    }

    @Override
    public String toString() {
        // Unset fields print as the text null, for example UserInfo{Id='null', User_Name='null'}.
        return "UserInfo{" +
                "Id='" + Id + '\'' +
                ", User_Name='" + User_Name + '\'' +
                '}';
    }
}
