package com.pridadex.dorvafen.view.sticky_recyclerview;

/** An adapter whose rows can be looked up by index (e.g. for a letter index). */
public interface IndexAdapter {
    Object getItem(int index);
}
