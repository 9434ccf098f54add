/*
 * Generic page of results: the items of type T, the next page number and whether another page
 * follows.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;
import java.util.List;

public class PageInfo<T> implements Serializable {
    private List<T> list;
    private int nextPage;
    private boolean hasNextPage;

    public List<T> getList() {
        return list;
    }

    public int getNextPage() {
        return nextPage;
    }

    /**
     * nextPage reads 0 when unset, so test hasNextPage to decide when paging ends.
     */
    public boolean isHasNextPage() {
        return hasNextPage;
    }
}
