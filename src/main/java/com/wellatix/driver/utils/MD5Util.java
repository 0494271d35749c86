package com.wellatix.driver.utils;

import com.xuexiang.xutil.security.CipherUtils;

/**
 * MD5 of a UTF-8 string as 32 lower-case hex digits. Used for the Sign of the SMS code request.
 */
public class MD5Util {

    private MD5Util() {
    }

    public static String getMD5Str(String str) {
        return CipherUtils.md5(str);
    }
}
