/*
 * Carries no fields or methods, so only its type can distinguish it.
 */
package com.pridadex.dorvafen.bean.eventbus;

public class RefreshMainPage {
}
