package com.xuexiang.xupdate.proxy;

import java.io.File;
import java.util.Map;

/**
 * Stand-in for XUpdate's IUpdateHttpService (the library is not served by any registry): the
 * network side of the update check and of the APK download, supplied by the app. Callbacks may
 * come on any thread.
 */
public interface IUpdateHttpService {

    /**
     * GET {@code url} with {@code params} added to its query.
     */
    void asyncGet(String url, Map<String, Object> params, Callback callBack);

    /**
     * POST {@code params} to {@code url}.
     */
    void asyncPost(String url, Map<String, Object> params, Callback callBack);

    /**
     * Downloads {@code url} into the file {@code fileName} in directory {@code path}.
     */
    void download(String url, String path, String fileName, DownloadCallback callback);

    /**
     * Stops the download of {@code url}, if running.
     */
    void cancelDownload(String url);

    /**
     * Answer of a check request.
     */
    interface Callback {

        /**
         * @param result the response body
         */
        void onSuccess(String result);

        void onError(Throwable throwable);
    }

    /**
     * Progress of a download.
     */
    interface DownloadCallback {

        void onStart();

        /**
         * @param progress fraction downloaded, 0 to 1
         * @param total    total size in bytes
         */
        void onProgress(float progress, long total);

        /**
         * @param file the downloaded file
         */
        void onSuccess(File file);

        void onError(Throwable throwable);
    }
}
