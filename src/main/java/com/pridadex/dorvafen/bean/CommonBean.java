/*
 * Empty Serializable class: it declares no fields or methods, so instances carry no data.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class CommonBean implements Serializable {
}
