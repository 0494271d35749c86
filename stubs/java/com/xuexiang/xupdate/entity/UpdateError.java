package com.xuexiang.xupdate.entity;

/**
 * Stand-in for XUpdate's UpdateError (the library is not served by any registry): why an update
 * check or download ended without installing.
 */
public class UpdateError extends Throwable {

    /** The check request failed. */
    public static final int CHECK_NET_REQUEST = 2000;
    /** The IUpdateParser threw. */
    public static final int CHECK_PARSE = 2001;
    /** The check found no newer version. */
    public static final int CHECK_NO_NEW_VERSION = 2004;
    /** The APK download failed. */
    public static final int DOWNLOAD_FAILED = 4000;
    /** The downloaded APK does not match the MD5 of the update. */
    public static final int DOWNLOAD_MD5 = 4001;

    private final int mCode;

    public UpdateError(int code, String message, Throwable cause) {
        super(message, cause);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * @return the message, the code and the cause's message, e.g. "查询更新失败(2000)：timeout"
     */
    @Override
    public String toString() {
        String text = getMessage() + "(" + mCode + ")";
        Throwable cause = getCause();
        if (cause != null) {
            text += "：" + (cause.getMessage() != null ? cause.getMessage() : cause.getClass().getSimpleName());
        }
        return text;
    }
}
