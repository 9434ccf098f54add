/*
 * Empty serializable type; it declares no fields or methods.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class SelfDriveBooking implements Serializable {
}
