package com.pridadex.dorvafen.bean.eventbus;

import java.io.Serializable;

public class UnPay implements Serializable {
    public String unPay;
}
