/*
 * Declares no fields or methods; it serves only as a Serializable type.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class UserOperatorBean implements Serializable {
}
