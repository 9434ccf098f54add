/*
 * Holds a private int type that can only be read, through getType.
 */
package com.pridadex.dorvafen.bean.eventbus;

import java.io.Serializable;

public class UpdateInvoiceEvent implements Serializable {
    private int type;

    public int getType() {
        return type;
    }
}
