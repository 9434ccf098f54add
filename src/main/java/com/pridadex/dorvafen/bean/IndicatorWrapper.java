package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class IndicatorWrapper implements Serializable {
    private boolean hasRedPoint;

    public void setHasRedPoint(boolean hasRedPoint) {
        this.hasRedPoint = hasRedPoint;
    }

    public static class Builder implements Serializable {
        private String title;

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
