package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class BluetoothParamConfigBean implements Serializable {
}
