package com.valvavo.ucarselfdrive.manager;

public interface OnFinishSelectListener {
    public void onSure();
    public void onCancel();
}
