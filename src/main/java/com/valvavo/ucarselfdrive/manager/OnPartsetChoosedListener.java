package com.valvavo.ucarselfdrive.manager;

import com.valvavo.ucarselfdrive.bean.NodeBean;

public interface OnPartsetChoosedListener {
    public void onPartsetChoosed(NodeBean nodeBean);
}
