/*
 * Carries a keyword with a page index and page size for a search; both ints start at 0 until set,
 * and nothing here checks their range.
 */
package com.pelvalio.classified.bean;

public class SearchQuery {
    private int pageIndex;
    private int pageSize;
    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex=pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize=pageSize;
    }

}
