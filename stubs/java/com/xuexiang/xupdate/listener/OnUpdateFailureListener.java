package com.xuexiang.xupdate.listener;

import com.xuexiang.xupdate.entity.UpdateError;

/**
 * Stand-in for XUpdate's OnUpdateFailureListener (the library is not served by any registry):
 * told, on the main thread, why an update check or download ended.
 */
public interface OnUpdateFailureListener {

    void onFailure(UpdateError error);
}
