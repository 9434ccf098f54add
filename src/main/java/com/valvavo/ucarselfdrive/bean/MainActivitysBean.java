package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class MainActivitysBean implements Serializable {
}
