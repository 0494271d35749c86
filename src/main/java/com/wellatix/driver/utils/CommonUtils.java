package com.wellatix.driver.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wellatix.driver.ui.Constant;
import com.xuexiang.xutil.tip.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Assorted helpers: map navigation, name and date formatting, camera capture and WeChat service.
 */
public class CommonUtils {

    private static final String TAG = "CommonUtils";

    /**
     * WeChat values, the same as in HomeContorller.supportWX, where they are inline literals.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_CORP_ID = "YOUR_CORP_ID";
    private static final String WX_SERVICE_URL = "https://work.weixin.qq.com/kfid/YOUR_KFID";
    /** Lowest WeChat support level that can open a customer-service chat. */
    private static final int WX_SERVICE_CHAT_SUPPORT_API = 671090490;

    /** Caller key that the Tencent map URI requires in "referer". */
    private static final String TENCENT_MAP_REFERER = "YOUR_TENCENT_MAP_KEY";

    /** The file the last takePhoto call asked the camera to write. */
    public static File photoFile;

    private CommonUtils() {
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // ========================= 地图导航 =========================
    // Coordinates are latitude first and GCJ-02, as the AMap location SDK gives them. A start of
    // (0, 0) means the route starts at the current position; then sName is ignored.

    /** 高德地图: route planning by car. */
    public static void openGaoDeNavi(Context context, double sLat, double sLon, String sName,
                                     double dLat, double dLon, String dName) {
        StringBuilder uri = new StringBuilder("amapuri://route/plan/?sourceApplication=")
                .append(Uri.encode(context.getPackageName()));
        if (!isCurrentPosition(sLat, sLon)) {
            uri.append("&slat=").append(sLat).append("&slon=").append(sLon)
                    .append("&sname=").append(Uri.encode(nameOrEmpty(sName)));
        }
        uri.append("&dlat=").append(dLat).append("&dlon=").append(dLon)
                .append("&dname=").append(Uri.encode(nameOrEmpty(dName)))
                .append("&dev=0&t=0");
        startMap(context, uri.toString(), "com.autonavi.minimap");
    }

    /** 百度地图: driving directions. */
    public static void openBaiDuNavi(Context context, double sLat, double sLon, String sName,
                                     double dLat, double dLon, String dName) {
        StringBuilder uri = new StringBuilder("baidumap://map/direction?");
        if (!isCurrentPosition(sLat, sLon)) {
            uri.append("origin=").append(Uri.encode("name:" + nameOrEmpty(sName) + "|latlng:" + sLat + "," + sLon))
                    .append("&");
        }
        uri.append("destination=").append(Uri.encode("name:" + nameOrEmpty(dName) + "|latlng:" + dLat + "," + dLon))
                .append("&coord_type=gcj02&mode=driving&src=")
                .append(Uri.encode("andr." + context.getPackageName()));
        startMap(context, uri.toString(), "com.baidu.BaiduMap");
    }

    /** 腾讯地图: driving route plan. */
    public static void openTencentMap(Context context, double sLat, double sLon, String sName,
                                      double dLat, double dLon, String dName) {
        StringBuilder uri = new StringBuilder("qqmap://map/routeplan?type=drive");
        if (isCurrentPosition(sLat, sLon)) {
            uri.append("&from=").append(Uri.encode("我的位置")).append("&fromcoord=CurrentLocation");
        } else {
            uri.append("&from=").append(Uri.encode(nameOrEmpty(sName)))
                    .append("&fromcoord=").append(sLat).append(",").append(sLon);
        }
        uri.append("&to=").append(Uri.encode(nameOrEmpty(dName)))
                .append("&tocoord=").append(dLat).append(",").append(dLon)
                .append("&referer=").append(TENCENT_MAP_REFERER);
        startMap(context, uri.toString(), "com.tencent.map");
    }

    private static boolean isCurrentPosition(double lat, double lon) {
        return lat == 0 && lon == 0;
    }

    private static String nameOrEmpty(String name) {
        return name == null ? "" : name;
    }

    private static void startMap(Context context, String uri, String packageName) {
        L.d(TAG, "startMap: " + uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ========================= 文本 =========================

    /**
     * Masks a person's name: "张三" → "张*", "张三丰" → "张*丰", "欧阳小明" → "欧**明". A
     * one-character name is returned as it is.
     */
    public static String desensitizeName(String name) {
        if (name == null || name.length() < 2) {
            return name;
        }
        if (name.length() == 2) {
            return name.charAt(0) + "*";
        }
        StringBuilder sb = new StringBuilder().append(name.charAt(0));
        for (int i = 1; i < name.length() - 1; i++) {
            sb.append('*');
        }
        return sb.append(name.charAt(name.length() - 1)).toString();
    }

    /**
     * 2 to 20 Chinese characters, optionally split into parts by the middle dot "·" used in
     * transliterated names.
     */
    public static boolean isValidChineseName(String name) {
        if (name == null || name.length() < 2 || name.length() > 20) {
            return false;
        }
        return name.matches("[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*");
    }

    // ========================= 日期 =========================

    /** "yyyy-MM-dd" from a DatePicker date, whose month is zero-based. */
    public static String formatDate(int year, int monthOfYear, int dayOfMonth) {
        return String.format(Locale.CHINA, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
    }

    /**
     * The date part of a server date as "yyyy-MM-dd". The server may send "2999/12/31 0:00:00",
     * "2999-12-31" or "2999-12-31T00:00:00"; all give "2999-12-31", the long-term marker the
     * callers turn into "长期". Text that is not such a date is returned unchanged.
     */
    public static String targetFormat(String serverDate) {
        Calendar c = parseServerDate(serverDate);
        if (c == null) {
            return serverDate;
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    /**
     * True when the server date lies before today. Today itself still counts as valid, and text
     * that is not a date is never expired.
     */
    public static boolean isDateExpired(String serverDate) {
        Calendar date = parseServerDate(serverDate);
        if (date == null) {
            return false;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return date.before(today);
    }

    /** Start of the day named by the leading "y-M-d" or "y/M/d" of the text, or null. */
    private static Calendar parseServerDate(String serverDate) {
        if (TextUtils.isEmpty(serverDate)) {
            return null;
        }
        String datePart = serverDate.trim().split("[ T]")[0];
        String[] parts = datePart.split("[-/]");
        if (parts.length != 3) {
            return null;
        }
        try {
            int year = Integer.parseInt(parts[0]);
            int month = Integer.parseInt(parts[1]);
            int day = Integer.parseInt(parts[2]);
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(year, month - 1, day);
            return c;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ========================= 拍照 =========================

    /**
     * Starts the camera with request code Constant.TAKE_PHOTO_REQUEST_CODE. The photo is written
     * to a new file in the app's external Pictures directory, kept in photoFile and shared with the
     * camera through the FileProvider "<package>.fileprovider".
     */
    public static void takePhoto(Activity activity) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        photoFile = new File(dir, "IMG_" + time + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photoFile);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, Constant.TAKE_PHOTO_REQUEST_CODE);
    }

    /** Rotation in degrees (0, 90, 180 or 270) recorded in the image's EXIF orientation. */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            L.d(TAG, "readPictureDegree: " + e.getMessage());
            return 0;
        }
    }

    /** The bitmap rotated clockwise by angle degrees. */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        if (angle == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // ========================= 微信客服 =========================

    /**
     * Opens the WeChat customer-service chat, or asks the user to update WeChat when the installed
     * version cannot do that.
     */
    public static void supportWX(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        int support = api.getWXAppSupportAPI();
        L.d(TAG, "getWXAppSupportAPI: " + support);
        if (support >= WX_SERVICE_CHAT_SUPPORT_API) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = WX_CORP_ID;
            req.url = WX_SERVICE_URL;
            api.sendReq(req);
        } else {
            ToastUtils.toast("请先更新微信");
        }
    }
}
