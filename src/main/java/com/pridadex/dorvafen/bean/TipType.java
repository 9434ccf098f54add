/*
 * Fourteen constants, each carrying its own int from 1 to 14 in declaration order.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public enum TipType {
    YXFWF(1),
    ZXFWF(2),
    CSF(3),
    CLZBF(4),
    LTBZ(5),
    ZZFWF(6),
    QXSRDD(7),
    ZENGZFWF(8),
    ZZFW_BX(9),
    JCWY(10),
    QRDDLESS8(11),
    QRDDOVER8(12),
    WHBD_INFO(13),
    YWSSF(14);

    /**
     * Stored explicitly, so reordering the constants changes ordinal() but not getValue().
     */
    private final int value;

    TipType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
