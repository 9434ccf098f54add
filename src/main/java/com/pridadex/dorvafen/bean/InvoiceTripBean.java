package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class InvoiceTripBean implements Serializable {
}
