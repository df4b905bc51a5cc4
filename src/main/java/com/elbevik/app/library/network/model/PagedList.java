/*
 * Gson fills one page of a list answer. hasNextPage decides from PageIndex and TotalPage alone
 * whether another page follows.
 */
package com.elbevik.app.library.network.model;

import java.util.List;

/**
 * One page of a list answer: the items of page PageIndex, and the totals over all pages.
 */
public class PagedList<T> {
    private List<T> List;
    private int PageIndex;
    private int PageSize;
    private int TotalItemCount;
    private int TotalPage;

    public List<T> getList() {
        return List;
    }

    public void setList(List<T> list) {
        List = list;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public int getTotalItemCount() {
        return TotalItemCount;
    }

    public int getTotalPage() {
        return TotalPage;
    }

    public boolean hasNextPage() {
        // With PageIndex 2 and TotalPage 3 this returns true; with 3 and 3 it returns false, so a
        // page whose index equals the total is the last one.
        return PageIndex < TotalPage;
    }
}
