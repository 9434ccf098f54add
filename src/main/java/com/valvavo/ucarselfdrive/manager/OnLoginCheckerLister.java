package com.valvavo.ucarselfdrive.manager;

public interface  OnLoginCheckerLister {
    public void checkoutLogin();
}
