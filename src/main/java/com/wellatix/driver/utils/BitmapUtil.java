package com.wellatix.driver.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.wellatix.driver.http.RetrofitManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image compression for uploads.
 */
public class BitmapUtil {

    private static final String TAG = "BitmapUtil";

    /** Longest side of the decoded image, in pixels. */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    private BitmapUtil() {
    }

    /**
     * Decodes srcPath scaled down by a power of two until its longest side is at most MAX_SIDE,
     * and writes it as JPEG into the app's cache directory under the source's base name with a
     * ".jpg" extension. Returns the path of that file, or srcPath itself when the file cannot be
     * decoded or written.
     */
    public static String compressImage(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longest / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            L.d(TAG, "compressImage: cannot decode " + srcPath);
            return srcPath;
        }

        // RetrofitManager.init(Application) runs in MyApplication.onCreate.
        Context context = RetrofitManager.mContext;
        String name = new File(srcPath).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        File outFile = new File(context.getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(outFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            L.d(TAG, "compressImage: " + e.getMessage());
            return srcPath;
        } finally {
            bitmap.recycle();
        }
        return outFile.getPath();
    }
}
