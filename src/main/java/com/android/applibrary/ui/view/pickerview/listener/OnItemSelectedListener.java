/*
 * Callback contract reporting the index of the item a picker selected.
 */
package com.android.applibrary.ui.view.pickerview.listener;

public interface OnItemSelectedListener {
    
    void onItemSelected(int index);
    
}
