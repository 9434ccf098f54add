/*
 * Holds one read-only int count, which reads 0 when unset.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class MessageNumber implements Serializable {
    private int messageNumber;

    public int getMessageNumber() {
        return messageNumber;
    }
}
