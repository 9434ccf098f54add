/*
 * Holds an image URL, a link and a detail page as text. Only the detail page has a setter, so the
 * other two cannot be changed through this class's methods.
 */
package com.valvavo.ucarselfdrive.bean;

public class CompanyActivity {

    private String imgUrl;
    private String link;
    private String detailPage;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLink() {
        return link;
    }

    public String getDetailPage() {
        return detailPage;
    }

    public void setDetailPage(String detailPage) {
        this.detailPage = detailPage;
    }

}
