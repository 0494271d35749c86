/*
 * Sets up app-wide services: RetrofitManager in attachBaseContext, which runs before onCreate and
 * before any activity, then XUtil and XUpdate in onCreate. The XUpdate setup sends GET checks with
 * the version code as a parameter, needs a manual call such as the one in MainActivity, and uses
 * OKHttpUpdateHttpService for network access. Failures other than code 2004 show a toast. A
 * synchronous parser turns the server's JSON into an UpdateEntity.
 */
package com.wellatix.driver;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.wellatix.driver.http.OKHttpUpdateHttpService;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.UpdateInfo;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.IUpdateParseCallback;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.proxy.IUpdateParser;
import com.xuexiang.xupdate.utils.UpdateUtils;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.tip.ToastUtils;

public class MyApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Initializing here makes the Retrofit services available before Application.onCreate and
        // before any activity's onCreate calls them.
        RetrofitManager.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        XUtil.init(this);
        initUpdate();
    }

    private void initUpdate() {
        XUpdate.get()
                .debug(true)
                .isWifiOnly(false)                                               //不限于wifi下检查版本更新
                .isGet(true)                                                     //使用get请求检查版本
                .isAutoMode(false)                                               //非自动模式
                .param("version", UpdateUtils.getVersionCode(this))                //设置默认公共请求参数
                .setOnUpdateFailureListener(new OnUpdateFailureListener() {      //设置版本更新出错的监听
                    @Override
                    public void onFailure(UpdateError error) {
                        error.printStackTrace();
                        // 2004：没有新版本，不提示
                        if (error.getCode() != 2004) {
                            ToastUtils.toast(error.toString());
                        }
                    }
                })
                .setIUpdateParser(new IUpdateParser() {
                    @Override
                    public UpdateEntity parseJson(String json) throws Exception {

                        UpdateEntity entity=new UpdateEntity();
                        Gson gson=new Gson();
                        UpdateInfo updateInfo=gson.fromJson(json,UpdateInfo.class);
                        if(updateInfo!=null) {
                            // An update is reported only when the field is exactly "Yes", which is
                            // case-sensitive; any other value means no update.
                            entity.setHasUpdate(updateInfo.getUpdate().equals("Yes"));
                            entity.setForce(updateInfo.isConstraint());
                            entity.setDownloadUrl(updateInfo.getApkFileUrl());
                            entity.setVersionName(updateInfo.getNewVersion());
                            entity.setMd5(updateInfo.getNewMd5());

                            // 大小字符串去掉最后一个字符（单位）后按KB换算
                            String size=updateInfo.getTargetSize();
                            // For example, "2048K" loses its last character to give 2048, and
                            // setSize then receives 2048 × 1024 = 2097152.
                            Long sizeL=Long.valueOf(Long.parseLong(size.substring(0,size.length()-1)));
                            entity.setSize(sizeL*1024);
                        }
                        return entity;
                    }

                    @Override
                    public void parseJson(String json, IUpdateParseCallback callback) throws Exception {

                    }

                    @Override
                    public boolean isAsyncParser() {
                        return false;
                    }
                })
                .supportSilentInstall(false)                                     //不支持静默安装
                .setIUpdateHttpService(new OKHttpUpdateHttpService())           //实现网络请求功能
                .init(this);
    }


}
