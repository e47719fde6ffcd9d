/*
 * Paged result wrapper: docs holds one page of items, and the other fields carry totals and
 * positions.
 */
package com.meldavan.jisuqingliguanjia.basic.entity;

import java.util.List;

public class SearchResponse<T> {
    public List<T> docs;
    public int totalDocs;
    public int limit;
    public int totalPages;
    public int page;
    public Boolean hasNextPage;
    public int nextPage;
    public int offset;
}
