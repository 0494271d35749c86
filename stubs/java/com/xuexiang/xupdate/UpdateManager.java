package com.xuexiang.xupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdateParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for XUpdate's update run (the library is not served by any registry): fetches the
 * update URL through the IUpdateHttpService set on {@link XUpdate}, parses the answer with its
 * IUpdateParser, then either reports an {@link UpdateError} to its failure listener or offers the
 * update in a dialog. "更新" downloads the APK into the external cache dir (the cache dir when
 * there is none) and opens the system installer on it through the FileProvider with authority
 * {@code <package>.fileprovider}.
 * <p>
 * The failure listener and the dialog always run on the main thread.
 */
public final class UpdateManager {

    private static final String TAG = "XUpdate";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context mContext;
    private final String mUpdateUrl;
    private final XUpdate mConfig = XUpdate.get();

    private UpdateManager(Context context, String updateUrl) {
        mContext = context;
        mUpdateUrl = updateUrl;
    }

    /**
     * Returned by {@link XUpdate#newBuild(Context)}.
     */
    public static final class Builder {

        private final Context mContext;
        private String mUpdateUrl;

        Builder(Context context) {
            mContext = context;
        }

        /**
         * The URL the check asks.
         */
        public Builder updateUrl(String updateUrl) {
            mUpdateUrl = updateUrl;
            return this;
        }

        /**
         * Starts the check.
         */
        public void update() {
            new UpdateManager(mContext, mUpdateUrl).check();
        }
    }

    private void check() {
        Map<String, Object> params = new LinkedHashMap<>(mConfig.mParams);
        log("check " + mUpdateUrl + " params " + params);
        IUpdateHttpService.Callback callback = new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String result) {
                log("response " + result);
                parse(result);
            }

            @Override
            public void onError(Throwable throwable) {
                fail(new UpdateError(UpdateError.CHECK_NET_REQUEST, "查询更新失败", throwable));
            }
        };
        if (mConfig.mIsGet) {
            mConfig.mIUpdateHttpService.asyncGet(mUpdateUrl, params, callback);
        } else {
            mConfig.mIUpdateHttpService.asyncPost(mUpdateUrl, params, callback);
        }
    }

    private void parse(String json) {
        IUpdateParser parser = mConfig.mIUpdateParser;
        UpdateEntity entity;
        try {
            if (parser.isAsyncParser()) {
                parser.parseJson(json, this::onParsed);
                return;
            }
            entity = parser.parseJson(json);
        } catch (Exception e) {
            fail(new UpdateError(UpdateError.CHECK_PARSE, "解析更新信息失败", e));
            return;
        }
        onParsed(entity);
    }

    private void onParsed(UpdateEntity entity) {
        if (entity == null || !entity.hasUpdate()) {
            fail(new UpdateError(UpdateError.CHECK_NO_NEW_VERSION, "已经是最新版本", null));
        } else {
            runOnMain(() -> offer(entity));
        }
    }

    private void fail(UpdateError error) {
        log("failure " + error);
        runOnMain(() -> {
            if (mConfig.mOnUpdateFailureListener != null) {
                mConfig.mOnUpdateFailureListener.onFailure(error);
            }
        });
    }

    private void offer(UpdateEntity entity) {
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        String message = "版本：" + entity.getVersionName()
                + "\n大小：" + Formatter.formatFileSize(mContext, entity.getSize());
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle("发现新版本")
                .setMessage(message)
                .setCancelable(!entity.isForce())
                .setPositiveButton("更新", (dialog, which) -> download(entity));
        if (!entity.isForce()) {
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }

    private void download(UpdateEntity entity) {
        File dir = mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir();
        String url = entity.getDownloadUrl();
        IUpdateHttpService service = mConfig.mIUpdateHttpService;

        ProgressDialog progress = new ProgressDialog(mContext);
        progress.setTitle("正在下载新版本");
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMax(100);
        progress.setCancelable(!entity.isForce());
        progress.setOnCancelListener(dialog -> service.cancelDownload(url));

        log("download " + url + " to " + dir);
        service.download(url, dir.getAbsolutePath(), "update_" + entity.getVersionName() + ".apk",
                new IUpdateHttpService.DownloadCallback() {
                    @Override
                    public void onStart() {
                        runOnMain(progress::show);
                    }

                    @Override
                    public void onProgress(float value, long total) {
                        runOnMain(() -> progress.setProgress(Math.round(value * 100)));
                    }

                    @Override
                    public void onSuccess(File file) {
                        runOnMain(progress::dismiss);
                        String md5 = entity.getMd5();
                        if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(md5Of(file))) {
                            fail(new UpdateError(UpdateError.DOWNLOAD_MD5, "安装包校验失败", null));
                            return;
                        }
                        runOnMain(() -> install(file));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        runOnMain(progress::dismiss);
                        fail(new UpdateError(UpdateError.DOWNLOAD_FAILED, "下载新版本失败", throwable));
                    }
                });
    }

    private void install(File apk) {
        Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * @return the lower-case hex MD5 of the file, or "" if it cannot be read
     */
    private static String md5Of(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | java.security.NoSuchAlgorithmException e) {
            return "";
        }
    }

    private void log(String message) {
        if (mConfig.mIsDebug) {
            Log.d(TAG, message);
        }
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
