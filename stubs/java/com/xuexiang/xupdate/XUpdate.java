package com.xuexiang.xupdate;

import android.app.Application;
import android.content.Context;

import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdateParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for XUpdate's entry point (the library is not served by any registry): the global
 * update-check settings, set once with the {@link #get()} chain, and {@link #newBuild(Context)}
 * to run a check.
 * <p>
 * isWifiOnly, isAutoMode and supportSilentInstall are kept as set; this stand-in always checks on
 * any network, asks the user and installs through the system installer, which is what the app
 * asks for with false.
 */
public final class XUpdate {

    private static final XUpdate INSTANCE = new XUpdate();

    Application mApplication;
    boolean mIsDebug;
    boolean mIsWifiOnly;
    boolean mIsGet;
    boolean mIsAutoMode;
    boolean mSupportSilentInstall;
    final Map<String, Object> mParams = new LinkedHashMap<>();
    OnUpdateFailureListener mOnUpdateFailureListener;
    IUpdateParser mIUpdateParser;
    IUpdateHttpService mIUpdateHttpService;

    private XUpdate() {
    }

    public static XUpdate get() {
        return INSTANCE;
    }

    /**
     * Starts building one update check that runs with the global settings.
     *
     * @param context the Activity the update dialog is shown on
     */
    public static UpdateManager.Builder newBuild(Context context) {
        return new UpdateManager.Builder(context);
    }

    /**
     * Logs every step of a check under the tag "XUpdate".
     */
    public XUpdate debug(boolean isDebug) {
        mIsDebug = isDebug;
        return this;
    }

    public XUpdate isWifiOnly(boolean isWifiOnly) {
        mIsWifiOnly = isWifiOnly;
        return this;
    }

    /**
     * True checks with {@link IUpdateHttpService#asyncGet}, false with asyncPost.
     */
    public XUpdate isGet(boolean isGet) {
        mIsGet = isGet;
        return this;
    }

    public XUpdate isAutoMode(boolean isAutoMode) {
        mIsAutoMode = isAutoMode;
        return this;
    }

    /**
     * Adds a parameter sent with every check.
     */
    public XUpdate param(String key, Object value) {
        mParams.put(key, value);
        return this;
    }

    /**
     * Told about every failed check, download, and about "no new version" (code 2004).
     */
    public XUpdate setOnUpdateFailureListener(OnUpdateFailureListener listener) {
        mOnUpdateFailureListener = listener;
        return this;
    }

    /**
     * Turns the check response into an {@link com.xuexiang.xupdate.entity.UpdateEntity}.
     */
    public XUpdate setIUpdateParser(IUpdateParser parser) {
        mIUpdateParser = parser;
        return this;
    }

    public XUpdate supportSilentInstall(boolean supportSilentInstall) {
        mSupportSilentInstall = supportSilentInstall;
        return this;
    }

    /**
     * Does the check requests and the APK download.
     */
    public XUpdate setIUpdateHttpService(IUpdateHttpService service) {
        mIUpdateHttpService = service;
        return this;
    }

    /**
     * Ends the settings chain.
     */
    public void init(Application application) {
        mApplication = application;
    }
}
