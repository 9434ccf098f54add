/*
 * Wraps four string flags and turns each into a boolean through its own has method.
 */
package com.valvavo.ucarselfdrive.bean;

import com.android.applibrary.utils.StringUtils;

public class RentalCertificationStatusMapBean {
    private String bdsj;
    private String smrzwcjz;
    private String smrzycjz;
    private String yjcz;

    public String getBdsj() {
        return bdsj;
    }

    public void setBdsj(String bdsj) {
        this.bdsj = bdsj;
    }

    public String getSmrzwcjz() {
        return smrzwcjz;
    }

    public void setSmrzwcjz(String smrzwcjz) {
        this.smrzwcjz = smrzwcjz;
    }

    public String getSmrzycjz() {
        return smrzycjz;
    }

    public void setSmrzycjz(String smrzycjz) {
        this.smrzycjz = smrzycjz;
    }

    public String getYjcz() {
        return yjcz;
    }

    public void setYjcz(String yjcz) {
        this.yjcz = yjcz;
    }

    /**
     * Each has method returns true only when its field equals "true" ignoring case, so "TRUE"
     * passes while null, "", "1" or "yes" give false. This one reads bdsj; hasUploadCert reads
     * smrzycjz, hasDoRealAuth reads smrzwcjz and hasChargeDesposit reads yjcz.
     */
    public boolean hasBandPhoneNumber() {
        return !StringUtils.isEmpty(bdsj) && "true".equalsIgnoreCase(bdsj);
    }

    public boolean hasUploadCert() {
        return !StringUtils.isEmpty(smrzycjz) && "true".equalsIgnoreCase(smrzycjz);
    }

    public boolean hasDoRealAuth() {
        return !StringUtils.isEmpty(smrzwcjz) && "true".equalsIgnoreCase(smrzwcjz);
    }

    public boolean hasChargeDesposit() {
        return !StringUtils.isEmpty(yjcz) && "true".equalsIgnoreCase(yjcz);
    }
}
