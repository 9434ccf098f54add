package com.valvavo.ucarselfdrive.manager;

public interface  OnCertAuthImageChangedListener {
    public void onCertAuthImageChanged();
}
