/*
 * Serializable type with no fields, so it carries no data of its own.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class AppConfigBean implements Serializable {
}
