/*
 * Builds and holds one process-wide Retrofit client for DriverService calls. The client sits on an
 * OkHttp builder that the constructor sets up with body-level logging, 180-second timeouts and an
 * interceptor that switches the base URL. Callers get the singleton, call getDriverService, and
 * may add a token header or rebuild against the current API.URL_HOST. The OkHttp builder is shared
 * state: addToken changes it, but only a later resetUrl(true) builds a new client from it. A token
 * added after construction therefore reaches requests only after resetUrl(true) and a freshly
 * fetched service.
 */
package com.wellatix.driver.http;

import android.app.Application;
import android.content.Context;

import com.wellatix.driver.utils.L;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

  public static RetrofitManager retrofitManager;

  private Retrofit mRetrofit;
  public String TOKEN;

  public static Context mContext;
  /**
   * Kept after construction so addToken can append interceptors and resetUrl can build a new
   * client with them; each build() takes the interceptors present at that moment.
   */
  OkHttpClient.Builder okHttpBuilder;

  private RetrofitManager() {

    HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();//创建拦截器//将拦截器添加到httpclient的创建中
    httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

    okHttpBuilder = new OkHttpClient.Builder();
    // Added before the URL-switching interceptor, so this application interceptor runs first and
    // sees each request with its url_name header still present and the URL not yet rewritten.
    okHttpBuilder.interceptors().add(httpLoggingInterceptor);

    //设置超时
    okHttpBuilder.callTimeout(180, TimeUnit.SECONDS);
    okHttpBuilder.connectTimeout(180, TimeUnit.SECONDS);
    okHttpBuilder.readTimeout(180, TimeUnit.SECONDS);
    okHttpBuilder.writeTimeout(180, TimeUnit.SECONDS);

    //添加拦截器
    JsonResponseLogInterceptor logInterceptor = new JsonResponseLogInterceptor();
    // Runs after the logging interceptor and before any token interceptor added later, so the
    // url_name header is stripped and the host rewritten before the token header is set.
    okHttpBuilder.addInterceptor(logInterceptor);
    //OkHttpClient -> Retrofit -> Service
    L.i("RetrofitManager", "init url:" + API.URL_HOST);
    // Built with the API.URL_HOST value current at construction; a later change to that host has
    // no effect until resetUrl(true) rebuilds this field.
    mRetrofit = new Retrofit.Builder()
        .client(okHttpBuilder.build())
        .baseUrl(API.URL_HOST)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build();
  }

  /**
   * Stores the Application in the static context field; neither the constructor nor getInstance
   * reads it.
   */
  public static void init(Application application) {
    mContext = application;
  }

  /**
   * With reset true, replaces mRetrofit with one built from the shared builder, so the current
   * API.URL_HOST and any token interceptors added since take effect; false changes nothing.
   * Proxies obtained earlier stay bound to the old instance.
   */
  public void resetUrl(boolean reset) {
    if (reset) {
      L.i("RetrofitManager", "resetUrl url:" + API.URL_HOST);
      mRetrofit = new Retrofit.Builder()
          .client(okHttpBuilder.build())
          .baseUrl(API.URL_HOST)
          .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
          .addConverterFactory(GsonConverterFactory.create())
          .build();
    }
  }

    public static RetrofitManager getInstance() {
        if (retrofitManager == null) {
            synchronized (RetrofitManager.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each constructing an instance.
                if (retrofitManager == null) {
                    retrofitManager = new RetrofitManager();
                }
            }
        }
        return retrofitManager;
    }

    public DriverService getDriverService() {
        // Creates a new proxy from whatever mRetrofit is current, so fetch it again after
        // resetUrl(true) instead of keeping an old one.
        return mRetrofit.create(DriverService.class);
    }

    public void addToken(String token) {
        if (okHttpBuilder != null) {
            // Each call appends another interceptor, and header() replaces any earlier value, so
            // after repeated calls the token added last wins on clients built afterwards.
            okHttpBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    return chain.proceed(chain.request().newBuilder().header("X-Access-Token",token).build());
                }
            });
        }
    }

  /**
   * Routes a request by its url_name header: url_1 goes to API.URL_HOST, url_2 and url_3 go to
   * hosts returned by API.host, and any other value keeps the request's own URL; requests without
   * the header pass through untouched.
   */
  public class JsonResponseLogInterceptor implements Interceptor {

    private final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
      Request request = chain.request();
      HttpUrl oldUrl = request.url();
      Request.Builder builder = request.newBuilder();
      //获取头信息的集合
      List<String> headerValues = request.headers("url_name");
      // Only the first url_name value is used, and the header is removed so it is not sent to the
      // server.
      if (null != headerValues && headerValues.size()>0) {
        //删除原有配置中的值
        builder.removeHeader("url_name");
        //获取头信息中配置的value
        String headerValue = headerValues.get(0);
        // Only scheme, host and port are taken from the chosen base, so a request for /orders/list
        // keeps that path and its query on the new host.
        HttpUrl baseURL = null;
        //根据头信息中配置的value,来匹配新的base_url地址
        if ("url_1".equals(headerValue)) {
          baseURL = HttpUrl.parse(API.URL_HOST);
        }else if ("url_2".equals(headerValue)) {
          baseURL = HttpUrl.parse(API.host("https://tracking.example/"));
        }else if ("url_3".equals(headerValue)) {
          baseURL = HttpUrl.parse(API.host("http://203.0.113.10:23481/"));
        }
        else{
          // An unrecognised value keeps the original URL, so the rebuild below reproduces it
          // unchanged.
          baseURL = oldUrl;
        }
        //重建新的HttpUrl，修改需要修改的url部分
        HttpUrl newFullUrl = oldUrl
            .newBuilder()
            .scheme(baseURL.scheme())
            .host(baseURL.host())
            .port(baseURL.port())
            .build();
        //重建这个request，通过builder.url(newFullUrl).build()
        Response response = chain.proceed(builder.url(newFullUrl).build());

        //response中body段可以读一次  再次读取为空，所以复制了一份
        ResponseBody responseBody = response.body();
        // contentLength is -1 when unknown, so the check below skips only bodies declared empty.
        long contentLength = responseBody.contentLength();
        BufferedSource source = responseBody.source();
        // Loads the whole body into memory; buffered bytes are still delivered to whoever reads
        // the body later.
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();
        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
          // Takes the charset from Content-Type, falling back to UTF-8 when none is named.
          charset = contentType.charset(UTF8);
        }

        if (contentLength != 0) {
          // The clone is read rather than the buffer itself, so the original bytes stay unconsumed
          // for the caller.
          buffer.clone().readString(charset);
        }

        return response;
      }
      // Requests without url_name are forwarded as they are, with no response buffering.
      return chain.proceed(request);
    }
  }
}
