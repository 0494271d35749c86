package com.wellatix.driver.http.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer of the update check, read by the update parser in MyApplication.
 */
public class UpdateInfo implements Serializable {
    /**
     * "Yes" when a newer version exists.
     */
    @SerializedName("update")
    private String update;
    @SerializedName("new_version")
    private String newVersion;
    @SerializedName("apk_file_url")
    private String apkFileUrl;
    /**
     * Size with a one-letter unit, e.g. "2048K".
     */
    @SerializedName("target_size")
    private String targetSize;
    @SerializedName("new_md5")
    private String newMd5;
    /**
     * Whether the update is forced.
     */
    @SerializedName("constraint")
    private boolean constraint;

    public String getUpdate() {
        return update;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getApkFileUrl() {
        return apkFileUrl;
    }

    public String getTargetSize() {
        return targetSize;
    }

    public String getNewMd5() {
        return newMd5;
    }

    public boolean isConstraint() {
        return constraint;
    }
}
