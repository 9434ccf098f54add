/*
 * Holds a single public status code, zero unless the constructor sets it.
 */
package com.pridadex.dorvafen.bean.eventbus;

import java.io.Serializable;

public class OrderStatus implements Serializable {
    public int status;

    public OrderStatus() {
    }

    public OrderStatus(int status) {
        this.status = status;
    }
}
