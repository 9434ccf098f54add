/*
 * Holds a single public type code, zero unless the constructor sets it.
 */
package com.pridadex.dorvafen.bean.eventbus;

import java.io.Serializable;

public class ResultStatus implements Serializable {
    public int type;

    public ResultStatus() {
    }

    public ResultStatus(int type) {
        this.type = type;
    }
}
