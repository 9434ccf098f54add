// Stand-in for BRVAH 2.x (com.chad.library.adapter.base, not served): an item with a row type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
