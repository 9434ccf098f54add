/*
 * Empty serializable type with no fields or methods of its own.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class PlanStartUseTimeBean implements Serializable {
}
