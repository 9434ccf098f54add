/*
 * Declares an empty Serializable type with no fields or methods.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class MyObject implements Serializable {
}
