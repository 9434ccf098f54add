package com.valvavo.ucarselfdrive.manager;

public interface CertUploadAndAuthCompletedListener {
    public void onCertUploadCompleted();
    public void onAlipayZhimaAuthCompleted();
}
