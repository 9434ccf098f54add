/*
 * Instances come only from the nested Builder, because the constructor is private. Builder.build
 * copies the builder's title and red-point flag into a new object.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

/**
 * 标签页指示器: 标题与是否显示小红点
 */
public class IndicatorWrapper implements Serializable {
    private String title;
    private boolean hasRedPoint;

    private IndicatorWrapper(Builder builder) {
        this.title = builder.title;
        this.hasRedPoint = builder.hasRedPoint;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHasRedPoint() {
        return hasRedPoint;
    }

    /**
     * Only the red-point flag can change after building; the title is fixed once build runs.
     */
    public void setHasRedPoint(boolean hasRedPoint) {
        this.hasRedPoint = hasRedPoint;
    }

    public static class Builder {
        private String title;
        private boolean hasRedPoint;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder hasRedPoint(boolean hasRedPoint) {
            this.hasRedPoint = hasRedPoint;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values, so one builder can
         * produce several. A title that was never set stays null.
         */
        public IndicatorWrapper build() {
            return new IndicatorWrapper(this);
        }
    }
}
