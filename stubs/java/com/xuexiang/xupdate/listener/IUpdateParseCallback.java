package com.xuexiang.xupdate.listener;

import com.xuexiang.xupdate.entity.UpdateEntity;

/**
 * Stand-in for XUpdate's IUpdateParseCallback (the library is not served by any registry): the
 * answer of an asynchronous IUpdateParser.
 */
public interface IUpdateParseCallback {

    void onParseResult(UpdateEntity updateEntity);
}
