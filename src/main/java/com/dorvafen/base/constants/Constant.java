/*
 * Fragment lifecycle states as distinct single-bit flags (1, 2, 4, 8), so several can be OR'd into
 * one int.
 */
package com.dorvafen.base.constants;

/**
 * 相关静态常量
 */
public class Constant {

    public interface FragmentStatus {
        int isCreated = 1;
        int isStarted = 1 << 1;
        int isResumed = 1 << 2;
        int isShowed = 1 << 3;
    }

}
