package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class ScoresListBean implements Serializable {
}
