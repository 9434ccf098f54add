package com.valvavo.ucarselfdrive.manager;

public interface  DespositCancelReturnListener {
    public void onDespositCancelReturnSucesss();
    public void onDespositCancelReturnFailed();
}
