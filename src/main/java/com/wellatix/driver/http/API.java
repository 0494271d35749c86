package com.wellatix.driver.http;

public class API {

    /**
     * URL_HOST ends in a slash, IMG_HOST does not; both are reassignable.
     */
    static public  String URL_HOST = "https://app.freight-service.example" + "/";
    static public  String IMG_HOST = "https://app.freight-service.example";

    static final public String URL_HTTP = "http://";
    // 高速数据服务地址
    static final public String GS_URL_HOST = "https://gps.freight-service.example/";
    // 加油数据服务地址
    static final public String OIL_URL_HOST = "http://203.0.113.10:23481/";

}
