package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class ReturnCarCheckBean implements Serializable {
}
