package com.wellatix.driver.http.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list query (start, limit, pageindex, where). The page's rows come under "rows" and
 * the total count of matching rows under "results". Like BaseResponse, the field names are the
 * JSON keys.
 */
public class PageResponse<T> implements Serializable {
    private List<T> rows;
    private long results;

    public List<T> getRows() {
        return rows;
    }

    public long getResults() {
        return results;
    }

    @Override
    public String toString() {
        return "PageResponse{" +
                "rows=" + rows +
                ", results=" + results +
                '}';
    }
}
