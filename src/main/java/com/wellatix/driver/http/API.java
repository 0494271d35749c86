/*
 * Holds the server base addresses. When the driver.server system property is set, host() rewrites
 * each address to that machine's scheme, host and port while keeping its path.
 */
package com.wellatix.driver.http;

import okhttp3.HttpUrl;

public class API {

    static public  String URL_HOST = "https://app.freight-service.example" + "/";
    static public  String IMG_HOST = "https://app.freight-service.example";

    static final public String URL_HTTP = "http://";

    /**
     * 设置：Java系统属性 driver.server（如 http://127.0.0.1:8080）在启动时读取；设置后代码中的
     * 每个服务地址都改指这台机器上的同一路径，未设置时保持原地址。
     */
    static final String SERVER = System.getProperty("driver.server");

    // 高速数据服务地址
    static final public String GS_URL_HOST = host("https://gps.freight-service.example/");
    // 加油数据服务地址
    static final public String OIL_URL_HOST = host("http://203.0.113.10:23481/");

    static {
        // Runs after the field initializers above it, so SERVER is already read; IMG_HOST takes
        // SERVER exactly as given.
        if (SERVER != null) {
            URL_HOST = host(URL_HOST);
            IMG_HOST = SERVER;
        }
    }

    /**
     * 代码给出的服务地址；设置了 driver.server 时换成该机器的协议、主机和端口。
     */
    public static String host(String url) {
        if (SERVER == null) {
            return url;
        }
        HttpUrl server = HttpUrl.get(SERVER);
        return HttpUrl.get(url).newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build().toString();
    }
}
