/*
 * Models one news item received from the server with plain accessors. Every field is boxed or a
 * reference, so missing values read as null.
 */
package com.wellatix.driver.http.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsData implements Serializable {

    @SerializedName("CreateDate")
    private String CreateDate;
    @SerializedName("CreateUserId")
    private Integer CreateUserId;
    @SerializedName("CreateUserName")
    private String CreateUserName;
    /**
     * Declared Object, so it may arrive as a String, a Double, a Boolean, a list or a map.
     */
    @SerializedName("Description")
    private Object Description;
    @SerializedName("ID")
    private Integer ID;
    @SerializedName("Image")
    private String Image;
    /**
     * A Boolean that is null when absent; using it directly in an if statement then throws
     * NullPointerException on unboxing.
     */
    @SerializedName("IsDeleted")
    private Boolean IsDeleted;
    @SerializedName("Title")
    private String Title;
    /**
     * rowId is the only key that starts in lower case, so the server must send it in exactly that
     * form.
     */
    @SerializedName("rowId")
    private Integer rowId;
    @SerializedName("VideoUrl")
    private String VideoUrl;

    /**
     * Returns the boxed value, so callers can tell a missing flag (null) from an explicit false.
     */
    public Boolean getIsDeleted() {
        return IsDeleted;
    }

    public void setIsDeleted(Boolean IsDeleted) {
        this.IsDeleted = IsDeleted;
    }

    public Object getDescription() {
        return Description;
    }

    public void setDescription(Object Description) {
        this.Description = Description;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public Integer getCreateUserId() {
        return CreateUserId;
    }

    public void setCreateUserId(Integer CreateUserId) {
        this.CreateUserId = CreateUserId;
    }

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String Image) {
        this.Image = Image;
    }

    public String getCreateUserName() {
        return CreateUserName;
    }

    public void setCreateUserName(String CreateUserName) {
        this.CreateUserName = CreateUserName;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String CreateDate) {
        this.CreateDate = CreateDate;
    }

    public Integer getRowId() {
        return rowId;
    }

    public void setRowId(Integer rowId) {
        this.rowId = rowId;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }
}
