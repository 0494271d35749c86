package com.xuexiang.xutil.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for XUtil's FileUtils (the library is not served by any registry): file copy.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Asked whether an existing destination file may be overwritten.
     */
    public interface OnReplaceListener {
        /**
         * @return true to overwrite the existing file
         */
        boolean onReplace();
    }

    /**
     * Copies {@code srcFile} to {@code destFile}, creating its parent directories. An existing
     * destination is overwritten when {@code listener} is null or agrees.
     *
     * @return true if {@code destFile} now holds a copy of {@code srcFile}
     */
    public static boolean copyFile(File srcFile, File destFile, OnReplaceListener listener) {
        if (!srcFile.isFile()) {
            return false;
        }
        if (srcFile.getAbsoluteFile().equals(destFile.getAbsoluteFile())) {
            // already in place: copying onto itself would empty it
            return true;
        }
        if (destFile.exists() && listener != null && !listener.onReplace()) {
            return false;
        }
        File parent = destFile.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(srcFile); OutputStream out = new FileOutputStream(destFile)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
