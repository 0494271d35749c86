package com.wellatix.driver.http.entity;

/**
 * Paging cursor of a list screen. The page is 0-based: a refresh resets it to 0, and the screen
 * moves it on after each page that brought rows.
 */
public class PageInfo {
    private int page = 0;

    public int getPage() {
        return page;
    }

    public boolean isFirstPage() {
        return page == 0;
    }

    public void nextPage() {
        page++;
    }

    public void reset() {
        page = 0;
    }
}
