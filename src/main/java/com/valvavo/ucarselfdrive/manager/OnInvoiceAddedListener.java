package com.valvavo.ucarselfdrive.manager;

public interface  OnInvoiceAddedListener {
    public void onInvoiceAdded();
}
