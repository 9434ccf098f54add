/*
 * Declares an empty type with no fields or methods.
 */
package com.valvavo.ucarselfdrive.bean;

public class EndChargeData {
}
