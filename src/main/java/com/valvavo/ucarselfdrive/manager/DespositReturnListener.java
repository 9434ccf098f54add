package com.valvavo.ucarselfdrive.manager;

public interface  DespositReturnListener {
    public void onDespositReturnSucesss();
}
