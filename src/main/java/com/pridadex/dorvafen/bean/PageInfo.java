package com.pridadex.dorvafen.bean;

import java.io.Serializable;
import java.util.List;

public class PageInfo<T> implements Serializable {
    private List<T> list;
    private String nextPage;
    private boolean hasNextPage;

    public List<T> getList() {
        return list;
    }

    public String getNextPage() {
        return nextPage;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }
}
