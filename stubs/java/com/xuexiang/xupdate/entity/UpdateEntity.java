package com.xuexiang.xupdate.entity;

/**
 * Stand-in for XUpdate's UpdateEntity (the library is not served by any registry): what the
 * app's IUpdateParser read from the update check.
 */
public class UpdateEntity {

    private boolean mHasUpdate;
    private boolean mIsForce;
    private String mDownloadUrl;
    private String mVersionName;
    private String mMd5;
    /**
     * APK size in bytes.
     */
    private long mSize;

    public boolean hasUpdate() {
        return mHasUpdate;
    }

    public UpdateEntity setHasUpdate(boolean hasUpdate) {
        mHasUpdate = hasUpdate;
        return this;
    }

    /**
     * @return true if the update cannot be declined
     */
    public boolean isForce() {
        return mIsForce;
    }

    public UpdateEntity setForce(boolean force) {
        mIsForce = force;
        return this;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public UpdateEntity setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
        return this;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public UpdateEntity setVersionName(String versionName) {
        mVersionName = versionName;
        return this;
    }

    /**
     * @return the APK's MD5 as hex (either case), or null/empty to skip the check after download
     */
    public String getMd5() {
        return mMd5;
    }

    public UpdateEntity setMd5(String md5) {
        mMd5 = md5;
        return this;
    }

    public long getSize() {
        return mSize;
    }

    public UpdateEntity setSize(long size) {
        mSize = size;
        return this;
    }
}
