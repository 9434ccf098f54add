package com.valvavo.ucarselfdrive.manager;

public interface  OnMoneyChargeSucessListener {
    public void onMoneyChargeSucess();
}
