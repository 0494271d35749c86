package com.xuexiang.xupdate.proxy;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.listener.IUpdateParseCallback;

/**
 * Stand-in for XUpdate's IUpdateParser (the library is not served by any registry): turns the
 * update-check response into an UpdateEntity.
 */
public interface IUpdateParser {

    /**
     * Used when {@link #isAsyncParser()} is false.
     */
    UpdateEntity parseJson(String json) throws Exception;

    /**
     * Used when {@link #isAsyncParser()} is true; answers through the callback.
     */
    void parseJson(String json, IUpdateParseCallback callback) throws Exception;

    boolean isAsyncParser();
}
