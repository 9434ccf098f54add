package com.pridadex.dorvafen.bean.eventbus;

import java.io.Serializable;

public class UpDateCarList implements Serializable {
    public String position;
}
