/*
 * Holds a single public message count, zero unless the constructor sets it.
 */
package com.pridadex.dorvafen.bean.eventbus;

import java.io.Serializable;

public class MsgNumSucc implements Serializable {
    public int msgNum;

    public MsgNumSucc() {
    }

    public MsgNumSucc(int msgNum) {
        this.msgNum = msgNum;
    }
}
