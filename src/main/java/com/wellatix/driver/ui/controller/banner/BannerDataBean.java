/*
 * Holds one banner entry: a title, an image resource id that may be absent, and an image url
 * string, each with a getter and setter. Two static factories return fixed lists. getTestData
 * gives two text entries, and getTestImageData gives three entries titled "1" to "3", each with
 * the launcher icon and an empty url.
 */
package com.wellatix.driver.ui.controller.banner;

import com.wellatix.driver.R;

import java.util.ArrayList;
import java.util.List;

public class BannerDataBean {
    protected String title;
    /**
     * Unlike the other fields, this one is public, so it can be read or written without its
     * accessors.
     */
    public Integer imageRes;
    protected String imageUrl;

    public BannerDataBean(){}
    /**
     * The imagerUrl argument is stored in imageUrl.
     */
    public BannerDataBean(String title,Integer imageRes,String imagerUrl){
        this.title = title;
        this.imageRes = imageRes;
        this.imageUrl = imagerUrl;
    }

    /**
     * Only the title is set; imageRes and imageUrl stay null.
     */
    public BannerDataBean(String title){
        this.title = title;
    }

    public static List<BannerDataBean> getTestData() {
        List<BannerDataBean> list = new ArrayList<>();
        list.add(new BannerDataBean("客服热线： 000-0000000", R.mipmap.ic_launcher, "1"));
        list.add(new BannerDataBean("APP使用等问题请参考帮助中心", R.mipmap.ic_launcher, "Banner_Text_Help"));
        return list;
    }

    public static List<BannerDataBean> getTestImageData() {
        List<BannerDataBean> list = new ArrayList<>();
        list.add(new BannerDataBean("1", R.mipmap.ic_launcher, ""));
        list.add(new BannerDataBean("2", R.mipmap.ic_launcher, ""));
        list.add(new BannerDataBean("3", R.mipmap.ic_launcher, ""));
        return list;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getImageRes() {
        return imageRes;
    }

    public void setImageRes(Integer imageRes) {
        this.imageRes = imageRes;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
