package com.wellatix.driver.ui.message.entity;

/**
 * 消息列表的一行：图标、标题、摘要、未读数和日期。
 */
public class MessageEntity {

    private int imageRes;
    private String title;
    private String detailText;
    private String count;
    private String date;

    public int getImageRes() {
        return imageRes;
    }

    public String getTitle() {
        return title;
    }

    public String getDetailText() {
        return detailText;
    }

    public String getCount() {
        return count;
    }

    public String getDate() {
        return date;
    }
}
