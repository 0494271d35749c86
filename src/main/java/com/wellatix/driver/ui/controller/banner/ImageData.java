package com.wellatix.driver.ui.controller.banner;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One banner of the home page.
 */
public class ImageData implements Serializable {
    /**
     * Image URL
     */
    @SerializedName("Img")
    private String img;

    public String getImg() {
        return img;
    }
}
