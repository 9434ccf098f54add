/*
 * Empty serializable type; it declares no fields or methods of its own.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class ExpenseTotal implements Serializable {
}
